/*
 * A compound search field that inflates a layout holding an EditText, a clear button and a
 * container, then connects them. The clear button shows only while there is text. The keyboard's
 * search action is passed to an optional EditorSearchListener. Tapping clear empties the text and
 * then calls an optional close listener. Callers can add TextWatchers, reach the inner EditText
 * and restyle the container's background.
 */
package com.branoro.widget.searchbar;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inventor.R;

import java.util.Objects;

/**
 * 自定义的searchEditText
 */
public class SearchEditText extends LinearLayout {
    private EditText mSearchET;
    private ImageButton mCancelIV;
    private RelativeLayout rlSearch;

    private EditorSearchListener mEditorSearchListener;

    private OnClickListener mOnCloseClick;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so every construction path inflates the layout
        // and looks up the child views.
        inflateContentViewWithContext(context);
    }

    /**
     * inflats的方案就统一收敛到这个入口来做。
     */
    private void inflateContentViewWithContext(Context context) {
        Objects.requireNonNull(context, "context is null with SearchEditText");
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.uikit_wiget_search_edittext_layout, this, true);
        mSearchET = (EditText) findViewById(R.id.searchET);
        mCancelIV = (ImageButton) findViewById(R.id.cancelIV);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        // Listeners are registered only after the three lookups, because they dereference
        // mSearchET and mCancelIV.
        registerListener();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The background is applied to the inner container rather than to this outer layout.
        rlSearch.setBackgroundResource(resid);
    }

    public EditText getSearchEditText() {
        return mSearchET;
    }

    /**
     * 注册输入变化、键盘搜索和清除按钮的事件。
     */
    private void registerListener() {
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Visibility follows the text after each edit: typing "a" shows the button, and
                // deleting it hides the button again with GONE, so it takes no space.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mCancelIV.setVisibility(VISIBLE);
                } else {
                    mCancelIV.setVisibility(GONE);
                }
            }
        });

        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) { // 回车
                    if (mEditorSearchListener != null) {
                        mEditorSearchListener.onSearchAction();
                    }
                }
                // Returning false leaves the action unconsumed, so the EditText's default handling
                // still runs after the listener.
                return false;
            }
        });

        mCancelIV.setOnClickListener(v -> {
            // The text is reset only when something was typed, but the close listener below is
            // called on every tap.
            if (mSearchET != null && !TextUtils.isEmpty(mSearchET.getText().toString())) {
                mSearchET.setText(Uri.EMPTY.toString());
            }

            if (mOnCloseClick != null){
                mOnCloseClick.onClick(v);
            }
        });
    }


    public void addCustomTextWatcher(TextWatcher textWatcher) {
        // These watchers are added alongside the internal one, so both receive every change.
        mSearchET.addTextChangedListener(textWatcher);
    }

    public void addOnCloseClickListener(OnClickListener onCloseClickListener) {
        // Only one close listener is kept, and a later call replaces the earlier one.
        mOnCloseClick = onCloseClickListener;
    }

    public void clearEditTextFocus() {
        getSearchEditText().clearFocus();
    }

    public void setEditorSearchListener(EditorSearchListener mEditorSearchListener) {
        // Passing null turns off search callbacks, because onEditorAction checks for null.
        this.mEditorSearchListener = mEditorSearchListener;
    }

    /**
     * The callback receives no query text, so implementers read it through getSearchEditText.
     */
    public interface EditorSearchListener {
        /**
         * 键盘搜索按键
         */
        void onSearchAction();
    }
}
