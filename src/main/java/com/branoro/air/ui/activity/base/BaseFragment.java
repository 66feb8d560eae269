/*
 * Base fragment that tracks whether it is the visible page through setUserVisibleHint and owns a
 * loading dialog tied to its host activity. When the hint turns true, onVisible runs and by
 * default calls lazyLoad; when false, onInvisible runs, and isVisible mirrors the last hint. The
 * dialog methods do nothing until onCreate has created the dialog.
 */
package com.branoro.air.ui.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private Dialog mDialog;

    public static final String ARG_PARAM1 = "param1";

    private Dialog myLoadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint just stored by super, so isVisible always matches isVisibleToUser;
        // each call runs onVisible or onInvisible even when the hint has not changed.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {

        lazyLoad();

    }

    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The host activity is the dialog context, so the dialog belongs to that activity's
        // window.
        myLoadingDialog = createLoadingDialog(getActivity(), getResources().getString(R.string.Loading));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls show directly rather than posting it, so it must run on the main thread; before
     * onCreate the dialog is null and nothing happens.
     */
    public void showLoadDialog() {
        if (myLoadingDialog != null) {
            if (!myLoadingDialog.isShowing()) {
                myLoadingDialog.show();
            }
        }
    }

    public void dismissLoadDialog() {
        if (myLoadingDialog != null) {
            if (myLoadingDialog.isShowing())
                myLoadingDialog.dismiss();
        }
    }

    public Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        LinearLayout llayout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.loadingmsg);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        // Unlike the dialog in BaseActivity, back cancels this one; touching outside still does
        // not.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(llayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        return loadingDialog;
    }
    @Override
    public void onClick(View v) {

    }


    /**
     * getActivity must be non-null, so call this only while the fragment is attached.
     */
    public void navigate(Class activity){
        Intent i = new Intent(getActivity(), activity);
        navigate(i);
    }

    public void navigate(Intent intent){
        startActivity(intent);
    }

    protected boolean isVisible;
}
