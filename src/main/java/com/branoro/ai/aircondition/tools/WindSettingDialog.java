/*
 * Each builder call inflates dialog_wind_setting into a new Dialog and binds its three choice
 * views to the codes 1, 2 and 3. Cancel only dismisses. The listener is read at tap time, so
 * setOnclickConfirm may come before or after builder.
 */
package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.inventor.R;

/**
 * The dehumidifier's fan speed choice. A choice closes the dialog and reports 1 for high, 2 for
 * medium or 3 for low, with the view that was tapped.
 */
public class WindSettingDialog {

    public interface OnclickConfirm {
        void onConfirm(int type, View view);
    }

    private final Context mContext;
    private OnclickConfirm mOnclickConfirm;

    public WindSettingDialog(Context context) {
        this.mContext = context;
    }

    public void setOnclickConfirm(OnclickConfirm onclickConfirm) {
        this.mOnclickConfirm = onclickConfirm;
    }

    public void builder() {
        final Dialog dialog = new Dialog(mContext, R.style.my_loading_dialog);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_wind_setting, null);
        initChoice(dialog, layout.findViewById(R.id.wind_setting_high), 1);
        initChoice(dialog, layout.findViewById(R.id.wind_setting_mid), 2);
        initChoice(dialog, layout.findViewById(R.id.wind_setting_low), 3);
        layout.findViewById(R.id.wind_setting_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The dialog closes before the listener runs. v is the tapped choice view itself, so the
     * listener can read it. With no listener set, a tap only closes the dialog.
     */
    private void initChoice(final Dialog dialog, View choice, final int type) {
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mOnclickConfirm != null) {
                    mOnclickConfirm.onConfirm(type, v);
                }
            }
        });
    }
}
