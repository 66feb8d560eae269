/*
 * Serves as a shared base for screens built on a common top bar. onCreate adds the activity to
 * MyApplication.activityList, forces portrait, copies MyApplication.api and builds one reusable
 * loading dialog. onResume and onPause report to MobclickAgent analytics. The class also offers
 * helpers for the top bar (left icon, title, right icon or text), the loading dialog, long toasts,
 * a single reused OK dialog and navigation. A subclass must call setContentView before the init*
 * helpers, because they look views up by id. onClick finishes only on the left button, so a
 * subclass that overrides it must handle that id itself.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.XPGApplianceApi;
import com.inventor.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    // TODO every instance has SHOW_TYPE_ICON SHOW_TYPE_TEXT! so can be static.
    public final int SHOW_TYPE_ICON = 0;
    /**
     * Selects which right-hand view initTopRight fills: SHOW_TYPE_ICON (0) sets the ImageView,
     * SHOW_TYPE_TEXT (1) sets the TextView.
     */
    public final int SHOW_TYPE_TEXT = 1;

    /**
     * loadingDialog
     */
    private Dialog mMyLoadingDialog = null;
    /**
     * Points at the message view of the most recent dialog built by createLoadingDialog; showLoad
     * and showLoadMsg rewrite its text.
     */
    private TextView mDialogTipTextView;

    /**
     * Null until onCreate copies the shared instance from MyApplication.api.
     */
    public XPGApplianceApi api;

    // dialogok
    AlertDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any other setup, so the activity is listed even if later
        // steps throw.
        MyApplication.activityList.add(this);
        // Requesting portrait only when it is not already set avoids a redundant orientation
        // request; the same check is repeated in onResume.
        if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        api = MyApplication.api;
        // The dialog is built once here with the default "Loading" text and reused by every
        // showLoad or showLoadMsg call.
        mMyLoadingDialog = createLoadingDialog(this,
                getResources().getString(R.string.Loading));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MobclickAgent.onResume(this);

        // The dialog is rebuilt only if none exists.
        if (mMyLoadingDialog == null) {
            mMyLoadingDialog = createLoadingDialog(this,
                    getResources().getString(R.string.Loading));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Uses icon_back as the default left icon.
     */
    protected void initTopLeft(boolean visiable) {
        initTopLeft(visiable, R.drawable.icon_back);
    }
    /**
     * When visible, clicks on layout_top_left go to this.onClick. When hidden, INVISIBLE keeps its
     * space so the title does not shift; the right part uses GONE instead.
     */
    protected void initTopLeft(boolean visiable, int imgId) {
        if (visiable) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ((ImageView) findViewById(R.id.layout_top_left_icon))
            .setImageResource(imgId);
        } else {
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
        }
    }

    protected void initTitle(int titleId) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(titleId);
    }
    protected void initTitle(String title){
        ((TextView) findViewById(R.id.layout_top_title)).setText(title);
    }

    protected void initTopBgColor(int color) {
        // Takes a color value, not a resource id; the view is looked up by the action_bar id from
        // com.facebook.R.
        findViewById(com.facebook.R.id.action_bar).setBackgroundColor(color);
    }

    /**
     * resValue is a drawable id for SHOW_TYPE_ICON or a string id for SHOW_TYPE_TEXT. Any other
     * showType only toggles visibility. Hiding also removes the click listener.
     */
    protected void initTopRight(boolean visiable, int showType, int resValue) {
        findViewById(R.id.right_part).setVisibility(
                visiable ? View.VISIBLE : View.GONE);
        findViewById(R.id.right_part).setOnClickListener(
                visiable ? this : null);

        if (visiable) {
            if (showType == SHOW_TYPE_ICON) {
                ((ImageView) findViewById(R.id.layout_top_right_icon))
                .setImageResource(resValue);
            }

            if (showType == SHOW_TYPE_TEXT) {
                ((TextView) findViewById(R.id.layout_top_right_text))
                .setText(resValue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only layout_top_left is handled; a click on right_part lands in default and does nothing
        // unless a subclass overrides this method.
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;

            default:
                break;
        }
    }

    public void  showLoadDialog(){
        showLoad();
    }

    public void showLoadDialog(String msg){
        showLoadMsg(msg);
    }

    /**
     * Returns silently while finishing or without a dialog. The text is reset to "Loading" because
     * showLoadMsg may have left a custom message. show() is skipped if the dialog is already
     * visible.
     */
    public void showLoad() {
        if (this.isFinishing()) {
            return;
        }
        if (mMyLoadingDialog == null) {
            return;
        }
        if (mDialogTipTextView != null) {
            mDialogTipTextView.setText(getString(R.string.Loading));
        }

        if (!mMyLoadingDialog.isShowing()) {
            mMyLoadingDialog.show();
        }
    }

    /**
     * Unlike showLoad, this calls show() without checking isShowing; on an already visible dialog
     * that only updates the text and brings it forward.
     */
    public void showLoadMsg(String msg) {
        if (this.isFinishing()) {
            return;
        }
        if (mMyLoadingDialog == null) {
            return;
        }

        if (mDialogTipTextView != null) {
            mDialogTipTextView.setText(msg);
        }
        mMyLoadingDialog.show();
    }

    public void hideLoad() {
        // Any exception from dismiss is swallowed, so callers never see hiding fail. When the
        // activity is finishing, the dialog is left to close with the window.
        try {
            if (this.isFinishing()) {
                return;
            }
            if (mMyLoadingDialog == null) {
                return;
            }

            if (mMyLoadingDialog.isShowing()) {
                mMyLoadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public void dismissLoadDialog(){
        hideLoad();
    }

    /**
     * loadingDialog
     *
     * @param context
     * @param msg
     * @return
     */
    public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the dialog's content view supplies the layout parameters.
        View v = inflater.inflate(R.layout.myloadingdialog, null);

        // Overwrites the shared tip view, so after a rebuild, showLoadMsg writes into the new
        // dialog's text.
        mDialogTipTextView = (TextView) v.findViewById(R.id.loadingmsg);
        mDialogTipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        // Neither an outside touch nor the back key closes it; only hideLoad or dismissLoadDialog
        // does.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v);
        return loadingDialog;

    }

    public void toast(int resId) {
        // The application context keeps the toast independent of this activity's window, so it
        // still shows if the activity finishes right after.
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG)
        .show();
    }

    public void toast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * BUTTON1 is the positive button, and pressing it cancels mDialog; the other two buttons are
     * ignored.
     */
    private DialogInterface.OnClickListener mOkDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            switch (arg1) {
                case DialogInterface.BUTTON1:
                    mDialog.cancel();
                    break;
                case DialogInterface.BUTTON2:
                    break;
                case DialogInterface.BUTTON3:
                    break;
            }
        }
    };

    /**
     * show error dialog
     *
     * @param ctx
     * @param messageId
     */
    public synchronized void showOKDialog(Context ctx,
                                          int messageId) {
        // The message is resolved from this activity's resources, not from ctx.
        String msg = getResources().getString(messageId);

        // One AlertDialog is built on the first call with ctx and reused afterwards; later calls
        // only swap the message, so a different ctx passed later has no effect.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(ctx).setMessage(msg)
                    .setPositiveButton(R.string.ok, mOkDialogListener).create();
            mDialog.show();
        } else {
            mDialog.setMessage(msg);
            mDialog.show();
        }

    }

    public void navigate(Class targetClass) {
        Intent intent = new Intent(this, targetClass);
        navigate(intent);
    }

    /**
     * Only starts the target; this activity stays on the back stack.
     */
    public void navigate(Intent intent) {
        startActivity(intent);
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
