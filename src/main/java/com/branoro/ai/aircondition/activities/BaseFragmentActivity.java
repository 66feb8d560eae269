/*
 * Serves as a base for fragment screens. It adds itself to MyApplication.activityList, forces
 * portrait on create and resume, and takes MyApplication.api typed as BaseAirInterface. It
 * provides top-bar helpers, a loading dialog built on demand by showLoad and discarded by
 * hideLoad, and one reused OK dialog. onClick is empty, so the bar buttons wired to this do
 * nothing until a subclass overrides onClick.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mideaoem.api.BaseAirInterface;
import com.inventor.R;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Private, so subclasses cannot name them and must pass 0 for an icon or 1 for text to
     * initTopRight.
     */
    private final int SHOW_TYPE_ICON = 0;
    private final int SHOW_TYPE_TEXT = 1;

    /**
     * loadingDialog
     */
    private Dialog myLoadingDialog = null;

    private ProgressDialog progressDialog;

    /**
     * The same MyApplication.api is assigned to a BaseAirInterface here and to an XPGApplianceApi
     * in BaseActivity, so its declared type must be assignable to both for both classes to
     * compile.
     */
    public BaseAirInterface api;

    // dialogok
    AlertDialog dialogok = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityList.add(this);
        if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        api = MyApplication.api;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * layout_top_left is cast straight to ImageView here, so the layout must use an ImageView with
     * that id. The visible branch never sets VISIBLE, so a view hidden by an earlier call stays
     * hidden.
     */
    protected void initTopLeft(boolean visiable, int imgId) {
        if (visiable) {
            ImageView img_view = (ImageView) this.findViewById(R.id.layout_top_left);
            img_view.setImageResource(imgId);
            img_view.setOnClickListener(this);
        } else {
            (findViewById(R.id.layout_top_left)).setVisibility(View.INVISIBLE);
        }
    }

    protected void initTitle(int titleId) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(titleId);
    }

    /**
     * Same contract as BaseActivity: the visible flag controls both visibility and the click
     * listener, and resValue is read as a drawable or string id according to showType.
     */
    protected void initTopRight(boolean visiable, int showType, int resValue) {
        (findViewById(R.id.right_part)).setVisibility(
                visiable ? View.VISIBLE : View.GONE);
        (findViewById(R.id.right_part)).setOnClickListener(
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
    }


    /**
     * A fresh dialog with the "Loading" text is built on the first call and after each hideLoad,
     * because hideLoad nulls the field.
     */
    public void showLoad() {

        if (myLoadingDialog != null) {
            myLoadingDialog.show();
        }else {
            myLoadingDialog = createLoadingDialog(this,
                    getResources().getString(R.string.Loading));
            myLoadingDialog.show();
        }

    }


    /**
     * Clearing the reference after dismiss makes the next showLoad build a new dialog. Unlike
     * BaseActivity, this runs without a finishing check or exception guard.
     */
    public void hideLoad() {
        if (myLoadingDialog != null) {
            myLoadingDialog.dismiss();
            myLoadingDialog = null;
        }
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
        View v = inflater.inflate(R.layout.myloadingdialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

        TextView tipTextView = (TextView) v.findViewById(R.id.loadingmsg);
        tipTextView.setText(msg);
        // Not cancelable by back key or outside touch; only hideLoad closes it.
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v);
        return loadingDialog;

    }


    /**
     * The positive button (BUTTON1) cancels dialogok; the other buttons do nothing.
     */
    private DialogInterface.OnClickListener okDialoglistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            switch (arg1) {
                case DialogInterface.BUTTON1:
                    dialogok.cancel();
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
        // The message comes from this activity's resources; the button label is the literal "OK"
        // rather than a string resource.
        String msg = getResources().getString(messageId);

        // The dialog is built once and reused; later calls only replace the message and show it
        // again.
        if (dialogok == null) {
            dialogok = new AlertDialog.Builder(ctx).setMessage(msg)
                    .setPositiveButton("OK", okDialoglistener).create();
            dialogok.show();
        } else {
            dialogok.setMessage(msg);
            dialogok.show();
        }

    }

}
