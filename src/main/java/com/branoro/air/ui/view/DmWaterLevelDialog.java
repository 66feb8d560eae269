package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.dehu.DMListener;

/**
 * Water level reminder of the DM dehumidifier: the tank as it is, and a bar to choose at which
 * quarter of the tank (1 to 4) the user is told it is full; the choice goes to the DMListener.
 */
public class DmWaterLevelDialog {

    private Context mContext;
    private Dialog mDialog;
    private int mCurrentValue;
    private int mWaringLevel = 4;
    private DMListener mDMListener;

    public DmWaterLevelDialog(Context context) {
        mContext = context;
    }

    /**
     * The water in the tank, in the tank view's steps (0 to 16).
     */
    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
    }

    public void setWaringLevel(int waringLevel) {
        mWaringLevel = waringLevel;
    }

    public void setDMListener(DMListener listener) {
        mDMListener = listener;
    }

    public DmWaterLevelDialog builder() {
        View view = View.inflate(mContext, R.layout.dialog_dm_water_level, null);
        final CylinderView cylinderView = (CylinderView) view.findViewById(R.id.cylinder_water_level);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_water_level);
        cylinderView.setCurrentWater(mCurrentValue);
        cylinderView.setWarningWater(String.valueOf(mWaringLevel));
        seekBar.setMax(3);
        seekBar.setProgress(mWaringLevel - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                cylinderView.setWarningWater(String.valueOf(progress + 1));
                cylinderView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        view.findViewById(R.id.btn_water_level_confirm).setOnClickListener(v -> {
            mDialog.dismiss();
            if (mDMListener != null) {
                mDMListener.onCallback(String.valueOf(seekBar.getProgress() + 1));
            }
        });

        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public void show() {
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
