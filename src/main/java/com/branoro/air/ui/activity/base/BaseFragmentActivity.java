/*
 * Activity base with the same transparent status bar, title bar helpers and loading dialog as
 * BaseActivity, plus a reusable OK dialog. Here mReceiver is registered once in onCreate and
 * unregistered in onDestroy, so handleAction keeps receiving local broadcasts while the activity
 * is paused or stopped. onDestroy also dismisses any showing dialog before the window goes away.
 * Subclasses must implement onClick, and override handleAction and makeIntentFilter to receive
 * broadcasts.
 */
package com.branoro.air.ui.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StatusBarUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private Dialog mMyLoadingDialog;
    /**
     * Created on the first showOKDialog call and reused afterwards; mDialogListener cancels it.
     */
    AlertDialog mDialogOk;
    /**
     * Type codes for initTopRight: 0 sets an image resource and 1 sets a string resource; only the
     * text code is visible to subclasses.
     */
    private final int SHOW_TYPE_ICON = 0;
    protected final int SHOW_TYPE_TEXT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the content is laid out behind a transparent status bar, which initBaseBar
        // compensates for on each start.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        // makeIntentFilter is called here, inside a subclass's super.onCreate, so an override must
        // not rely on fields the subclass sets later in its own onCreate.
        regsReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initBaseBar();
    }

    /**
     * Assigns the status bar height to the top margin of bar_parent, e.g. a height of 72 gives a
     * 72-pixel margin; assignment rather than addition keeps repeated onStart calls stable.
     * bar_parent must have RelativeLayout parameters.
     */
    private void initBaseBar() {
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
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the dialog only when the field is null.
        if (mMyLoadingDialog == null) {
            mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hiding uses INVISIBLE so the title does not shift; when shown, clicks go to onClick, which
     * this abstract class leaves to subclasses, so back handling is theirs to add.
     */
    protected void initTopLeft(boolean show, int res) {
        if (show) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ImageView icon = (ImageView) findViewById(R.id.layout_top_left_icon);
            icon.setImageResource(res);
        } else
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
    }

    protected void initTitle(int res) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText(res);
    }

    protected void initTitle(String res) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText(res);
    }

    protected void initTitle(String res, int color) {
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText(res);
        title.setTextColor(color);
    }


    /**
     * Here right_part must exist; a type other than the two codes only makes right_part visible,
     * and hiding affects only the icon and text.
     */
    protected void initTopRight(boolean show, int type, int res) {
        if (show) {
            findViewById(R.id.right_part).setVisibility(View.VISIBLE);
            if (type == SHOW_TYPE_ICON) {
                ImageView icon = (ImageView) findViewById(R.id.layout_top_right_icon);
                icon.setImageResource(res);
                icon.setOnClickListener(this);
            }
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

    protected void initTopBgColor(int color) {
        findViewById(R.id.action_bar).setBackgroundColor(color);
    }

    /**
     * Shows without checking isShowing, unlike dismissLoadDialog.
     */
    public void showLoadDialog() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.show();
        }
    }

    /**
     * Uses hide, which keeps the dialog's window, so a later showLoadDialog shows the same dialog
     * again.
     */
    public void dismissLoadDialog() {
        if (mMyLoadingDialog != null) {
            if (mMyLoadingDialog.isShowing())
                mMyLoadingDialog.hide();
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
        // Back may cancel the loading dialog; touching outside does not.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(llayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        return loadingDialog;
    }

    /**
     * Synchronized so two callers cannot both build the dialog. The first call fixes the context
     * and button; later calls only replace the message and show the same dialog.
     */
    public synchronized void showOKDialog(Context context, String msg) {
        if (mDialogOk == null)
            mDialogOk = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.ok), mDialogListener)
                    .create();
        else
            mDialogOk.setMessage(msg);

        mDialogOk.show();
    }

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button is wired, and it cancels the shared OK dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    mDialogOk.cancel();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Balances the registration from onCreate; showing dialogs are dismissed before super so
        // their windows close while the activity still exists.
        unrestReceiver();
        if (mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
            mMyLoadingDialog.dismiss();
        }
        if (mDialogOk != null && mDialogOk.isShowing()) {
            mDialogOk.dismiss();
        }
        super.onDestroy();
    }

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Called on the main thread for each local broadcast that matches the filter from
            // makeIntentFilter.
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
        // Empty by default, so no action matches until a subclass adds actions.
        IntentFilter filter = new IntentFilter();
        return filter;
    }

    /**
     * 向子类提供广播监听器注册方法
     */
    protected void regsReceiver() {
        if (mReceiver != null) {
            // Runs only once per instance, from onCreate.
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
     * Uses the application context, so the toast does not reference this activity.
     */
    public void toast(int res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

    public void toast(String res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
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

    /**
     * 消息红点是否显示
     */
    protected void displayReadPoint(boolean show){
        try {
            // red_point is optional; in a layout without it this call has no effect.
            View v1 = findViewById(R.id.red_point);
            if(v1!=null)
                v1.setVisibility(show?View.VISIBLE:View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @description   showLoad方法默认调用显示LoadingDialog方法
     */
    public void showLoad() {

        showLoadDialog();

    }

    /**
     * @description   hideLoad方法默认调用隐藏LoadingDialog方法
     */
    public void hideLoad() {

        dismissLoadDialog();
    }


}
