/*
 * Base screen class that other activities extend to share a transparent, full-screen status bar, a
 * title bar built from fixed view ids, a loading dialog and a local broadcast hook. onCreate
 * configures the window and builds the loading dialog, and onStart pushes the title bar below the
 * status bar. onResume registers mReceiver with the filter from makeIntentFilter and onPause
 * unregisters it, so broadcasts reach handleAction only while the screen is in the foreground.
 * Subclasses call initTopLeft, initTitle and initTopRight after setContentView, and override
 * onClick, handleAction and makeIntentFilter to react.
 */
package com.branoro.air.ui.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StatusBarUtils;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Built in onCreate and rebuilt in onResume only if null; the show and dismiss methods do
     * nothing while it is null.
     */
    protected Dialog mMyLoadingDialog;
    /**
     * Values for the type argument of initTopRight: 0 sets an image resource and 1 sets a string
     * resource.
     */
    public final int SHOW_TYPE_ICON = 0;
    public final int SHOW_TYPE_TEXT = 1;
    /**
     * These point at the views inside the dialog most recently built by createLoadingDialog; the
     * show methods switch which of the two is visible.
     */
    private TextView tipTextView;
    private TextView loading_msg_limit;


    private CustomDialog mAlertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any requested orientation other than portrait, such as landscape, is replaced by
        // unspecified, so portrait is the only fixed orientation kept.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Building the dialog here also fills tipTextView and loading_msg_limit, which the show
        // methods touch before calling show.
        mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        // code扩长了StatusBar避免影响Actionbar区域的状态
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the window draws under a translucent status bar; from API 21 it lays out
            // full screen behind a fully transparent bar, which is why initBaseBar later pushes
            // the title bar down.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initBaseBar();
    }

    /**
     * Sets the top margin of bar_parent to the status bar height rather than adding to it, so
     * running on every onStart does not grow it; if StatusBarUtils.getHeight returns 72, the
     * margin becomes 72 pixels. bar_parent must sit in a RelativeLayout or the cast fails.
     */
    private void initBaseBar() {
        // code扩长了StatusBar避免影响Actionbar区域的状态
        if (Build.VERSION.SDK_INT >= 19) {
            View bar_parent = findViewById(R.id.bar_parent);
            if (bar_parent != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar_parent.getLayoutParams();
                params.topMargin = StatusBarUtils.getHeight(this);
                bar_parent.setLayoutParams(params);
            }
        }
    }


    @Override
    public void setContentView(int layoutId){
        super.setContentView(layoutId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Registered here and unregistered in onPause, so broadcasts sent while paused never reach
        // handleAction.
        regsReceiver();
        // Restores the dialog if a subclass cleared the field, using the same loading text as
        // onCreate.
        if (mMyLoadingDialog == null) {
            mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        }
    }

    @Override
    protected void onPause() {
        unrestReceiver();
        super.onPause();
    }

    /**
     * Shows the back area and routes its clicks to onClick, which finishes the activity; isAction
     * toggles the text beside the icon. Hiding uses INVISIBLE so the title keeps its position. The
     * three ids must exist in the layout, or findViewById returns null and the call throws.
     */
    protected void initTopLeft(boolean show, boolean isAction, int res) {
        if (show) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ImageView icon = (ImageView) findViewById(R.id.layout_top_left_icon);
            icon.setImageResource(res);
            findViewById(R.id.layout_top_left_txt).setVisibility(isAction ? View.VISIBLE : View.GONE);
        } else
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
    }

    protected void initTopLeft(boolean show, int res) {
        initTopLeft(show, true, res);
    }

    /**
     * Uses the default back arrow with its text shown.
     */
    protected void initTopLeft(boolean show) {
        initTopLeft(show, true, R.drawable.icon_back);
    }

    protected void initTitle(int res) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText(res);
    }

    protected void initTitle(String res) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText(res);
    }

    protected void initTitle(String res,int color) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText(res);
        title.setTextColor(color);
    }

    /**
     * The value goes through TextView.setTextSize(float), so it is taken in sp.
     */
    protected void setTitleSize(int size) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setTextSize(size);
    }


    /**
     * right_part is optional and has this as click listener only while shown. type picks the
     * target: SHOW_TYPE_ICON sets res as an image, SHOW_TYPE_TEXT sets res as string text, and any
     * other value changes only right_part. Clicks on the icon or text reach onClick, which a
     * subclass must override to handle them.
     */
    protected void initTopRight(boolean show, int type, int res) {
        if (findViewById(R.id.right_part) != null) {
            findViewById(R.id.right_part).setVisibility(show ? View.VISIBLE : View.GONE);
            findViewById(R.id.right_part).setOnClickListener(show ? this : null);
        }
        if (show) {
            // SHOW_TYPE_ICON：0
            if (type == SHOW_TYPE_ICON) {
                ImageView icon = (ImageView) findViewById(R.id.layout_top_right_icon);
                icon.setImageResource(res);
                icon.setOnClickListener(this);
            }
            // SHOW_TYPE_TEXT：1
            if (type == SHOW_TYPE_TEXT) {
                TextView text_icon = (TextView) findViewById(R.id.layout_top_right_text);
                text_icon.setText(res);
                text_icon.setOnClickListener(this);
            }
        } else {
            ImageView icon = (ImageView) findViewById(R.id.layout_top_right_icon);
            icon.setVisibility(View.INVISIBLE);
            TextView text_icon = (TextView) findViewById(R.id.layout_top_right_text);
            text_icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires an action_bar view in the current layout.
     */
    protected void initTopBgColor(int color) {
        findViewById(R.id.action_bar).setBackgroundColor(color);
    }

    /**
     * 消息红点是否显示
     */
    protected void displayReadPoint(boolean show){
        // red_point is optional; in a layout without it this call has no effect.
        try {
            View v1 = findViewById(R.id.red_point);
            if(v1!=null)
                v1.setVisibility(show?View.VISIBLE:View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here, so subclasses overriding onClick should call super
        // to keep back navigation.
        if (v.getId() == R.id.layout_top_left) {
            finish();
        }
    }

    /**
     * Shows the default loading text and hides the limit text. The show call is posted with
     * runOnUiThread, while the visibility changes happen on the calling thread; the catch swallows
     * any failure.
     */
    public void showLoadDialog() {
        try {
            if (mMyLoadingDialog != null) {
                loading_msg_limit.setVisibility(View.GONE);
                tipTextView.setVisibility(View.VISIBLE);
                if (!mMyLoadingDialog.isShowing()) {

                    runOnUiThread(() -> mMyLoadingDialog.show());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is applied only when the dialog is not already showing, so a new msg passed
     * while it is visible is ignored. Unlike the no-argument version, failures here are not
     * caught.
     */
    public void showLoadDialog(String msg) {
        if (mMyLoadingDialog != null) {
            if (!mMyLoadingDialog.isShowing()) {
                loading_msg_limit.setVisibility(View.GONE);
                tipTextView.setText(msg);
                tipTextView.setVisibility(View.VISIBLE);
                if (!mMyLoadingDialog.isShowing()) {
                    runOnUiThread(() -> mMyLoadingDialog.show());
                }
            }
        }
    }

    /**
     * Swaps the texts so the limit message shows and the tip text hides, even when the dialog is
     * already visible.
     */
    public void showLimitLoadDialog() {
        if (mMyLoadingDialog != null) {
            loading_msg_limit.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.GONE);
            if (!mMyLoadingDialog.isShowing()) {
                runOnUiThread(() -> mMyLoadingDialog.show());
            }
        }
    }

    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }

    public void dismissLoadDialog() {
        try {

            // Skipped while the activity is finishing, so a dialog still showing at that point is
            // not dismissed here.
            if (!isFinishing()) {
                if (mMyLoadingDialog != null) {
                    if (mMyLoadingDialog.isShowing()) {
                        runOnUiThread(() -> mMyLoadingDialog.dismiss());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Besides returning the dialog, this stores its two text views in tipTextView and
     * loading_msg_limit, so the show methods act on the views of the most recently created dialog.
     * The dialog cannot be cancelled by back or by touching outside; only dismissLoadDialog closes
     * it.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        LinearLayout llayout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        tipTextView = (TextView) v.findViewById(R.id.loadingmsg);// 提示文字
        loading_msg_limit = (TextView) v.findViewById(R.id.loadingmsg_limit);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(llayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        return loadingDialog;
    }

    /**
     * Uses the application context, so the toast does not reference this activity.
     */
    public void toast(int res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

    public void toast(String res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches no view consumed; when a view has focus the
        // soft keyboard is hidden, its result is returned and super is not called.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public CustomDialog getAlertDialog() {
        return mAlertDialog;
    }

    public void setAlertDialog(CustomDialog mAlertDialog) {

        this.mAlertDialog = mAlertDialog;
    }
    @Override
    protected void onDestroy() {
        // Unregisters a second time after onPause; LocalBroadcastManager ignores a receiver it
        // does not currently hold.
        unrestReceiver();
        super.onDestroy();
    }

    /**
     * LocalBroadcastManager delivers on the main thread, and each broadcast's action and intent
     * are passed on to handleAction.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    /*
     * 向子类提供动作响应方法
     */
    protected void handleAction(final String action, Intent intent) {

    }

    /**
     * 向子类提供Filter生成方法
     */
    protected IntentFilter makeIntentFilter() {
        // Returns a filter with no actions, which matches no intent that carries an action, so
        // subclasses must override this for handleAction to be called.
        IntentFilter filter = new IntentFilter();

        return filter;
    }

    /**
     * 向子类提供广播监听器注册方法
     */
    protected void regsReceiver() {
        if (mReceiver != null) {
            // A fresh filter is built on every registration, so makeIntentFilter is consulted
            // again each time onResume runs.
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    /**
     * 向子类提供广播反注册方法
     */
    protected void unrestReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Starts the given activity class with an intent that has no extras.
     */
    public void navigate(Class activity) {
        Intent i = new Intent(this, activity);
        navigate(i);
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }



}
