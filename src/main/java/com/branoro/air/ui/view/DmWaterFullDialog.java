/*
 * Shows a dialog at the bottom of the screen with one button that closes it. Call builder() first:
 * it inflates the layout, wires the button and creates mDialog. setCanceledOnTouchOutside uses
 * mDialog with no null check, so calling it before builder() throws. show() and dismiss() do
 * nothing when builder() has not run, or when the dialog is already in the requested state.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.branoro.air.ui.R;

/**
 * 水满提醒
 */

public class DmWaterFullDialog {

    private Context mContext;
    private Dialog mDialog;
    private Button mButton;

    public DmWaterFullDialog(Context context) {
        mContext = context;
    }

    public DmWaterFullDialog builder() {

        View view = View.inflate(mContext, R.layout.activity_dm_water_full_dialog, null);
        mButton = (Button) view.findViewById(R.id.btn_water_level_dialog);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned only after this listener is created, but the click cannot
                // happen until the dialog is shown, and by then the field is set.
                mDialog.dismiss();
            }
        });

        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        // Together with the width, height and transparent background below, this anchors a
        // full-width, content-high panel at the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        return this;
    }

    public DmWaterFullDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
