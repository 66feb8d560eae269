/*
 * Builds one of three dialogs on the shared dialog_mine layout, each from a fresh Holder that
 * inflates the layout and wires Cancel to a plain dismiss. Each builder hides the controls it does
 * not use and sets the start values. On OK it dismisses the dialog and passes (type, checked,
 * value) to confirm, which forwards them to the listener if one is set. The listener is read at
 * click time, so it may be set after show. The fan text is copied when a fan speed dialog is
 * built, so setFanTxt must come before builderNoWind or builderNaturalFlow.
 */
package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.inventor.R;

/**
 * The air conditioner's fan speed and humidity dialog. OK reports (type, selected, value):
 * <ul>
 * <li>builderNoWind: stepless fan speed 1 to 100 %; selected means Auto.</li>
 * <li>builderNaturalFlow: fan speed Low 40, Mid 60 or High 80; selected means Auto.</li>
 * <li>builderProgress: humidity 35 to 85 %; selected means the custom dry mode.</li>
 * </ul>
 */
public class MineDialog {

    /**
     * The values builderNaturalFlow reports for its Low, Mid and High radio buttons.
     */
    private static final int SPEED_LOW = 40;
    private static final int SPEED_MID = 60;
    private static final int SPEED_HIGH = 80;
    /**
     * builderProgress maps its slider, which runs 0 to 50, onto these bounds by adding
     * HUMIDITY_MIN.
     */
    private static final int HUMIDITY_MIN = 35;
    private static final int HUMIDITY_MAX = 85;

    /**
     * which is the type given to the builder; builderNaturalFlow takes no type and always reports
     * 0.
     */
    public interface OnclickConfirm {
        void onConfirm(int which, boolean selected, int value);
    }

    /**
     * The same answer under another method name.
     */
    public interface ClickListener extends OnclickConfirm {
        /**
         * Implementers write only this method; the default onConfirm below forwards every argument
         * unchanged, so a ClickListener can be passed to setOnclickConfirm.
         */
        void clickConfirm(int type, boolean oneKey, int value);

        @Override
        default void onConfirm(int which, boolean selected, int value) {
            clickConfirm(which, selected, value);
        }
    }

    private final Context mContext;
    /**
     * Stays null until setOnclickConfirm is called; while it is null, confirm discards the choice
     * after the dialog has closed.
     */
    private OnclickConfirm mOnclickConfirm;
    private String mFanTxt;

    public MineDialog(Context context) {
        this.mContext = context;
    }

    public void setOnclickConfirm(OnclickConfirm onclickConfirm) {
        this.mOnclickConfirm = onclickConfirm;
    }

    /**
     * The current fan speed as text, shown in the fan speed dialogs.
     */
    public void setFanTxt(String fanTxt) {
        this.mFanTxt = fanTxt;
    }

    /**
     * The slider runs 0 to 99, and both the shown percentage and the reported value add 1, giving
     * 1 to 100; the start progress of 49 reports 50. Until the slider moves, the value text shows
     * mFanTxt rather than a percentage.
     */
    public void builderNoWind(final int type) {
        final Holder holder = new Holder(R.string.mine_dialog_wind_title);
        holder.value.setText(mFanTxt);
        holder.check.setText(R.string.Auto);
        holder.levels.setVisibility(View.GONE);
        holder.seek.setMax(99);
        holder.seek.setProgress(49);
        holder.seek.setOnSeekBarChangeListener(new ValueListener(holder.value, 1));
        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.dialog.dismiss();
                // Progress 0 reports 1 and progress 99 reports 100.
                confirm(type, holder.check.isChecked(), holder.seek.getProgress() + 1);
            }
        });
        holder.dialog.show();
    }

    /**
     * isOneSpeed hides both Mid and High and leaves only Low. Mid shows only when isNeedMid is
     * true and isOneSpeed is false, and the Auto box only when isNeedAuto is true. Low is checked
     * first, so a speed is selected even if the user changes nothing.
     */
    public void builderNaturalFlow(boolean isNeedAuto, boolean isNeedMid, boolean isOneSpeed) {
        final Holder holder = new Holder(R.string.mine_dialog_wind_title);
        holder.value.setText(mFanTxt);
        holder.seek.setVisibility(View.GONE);
        holder.check.setText(R.string.Auto);
        holder.check.setVisibility(isNeedAuto ? View.VISIBLE : View.GONE);
        holder.levels.findViewById(R.id.mine_dialog_mid).setVisibility(isNeedMid && !isOneSpeed ? View.VISIBLE : View.GONE);
        holder.levels.findViewById(R.id.mine_dialog_high).setVisibility(isOneSpeed ? View.GONE : View.VISIBLE);
        holder.levels.check(R.id.mine_dialog_low);
        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.dialog.dismiss();
                int checked = holder.levels.getCheckedRadioButtonId();
                // Any id other than High or Mid maps to SPEED_LOW, including -1 when no button is
                // checked.
                int speed = checked == R.id.mine_dialog_high ? SPEED_HIGH
                        : checked == R.id.mine_dialog_mid ? SPEED_MID : SPEED_LOW;
                confirm(0, holder.check.isChecked(), speed);
            }
        });
        holder.dialog.show();
    }

    /**
     * Mode 6 is the custom dry mode, so it starts selected.
     */
    public void builderProgress(final int type, byte humidity, byte mode) {
        final Holder holder = new Holder(R.string.mine_dialog_humidity_title);
        holder.check.setText(R.string.CUSTOM_DRY);
        holder.check.setChecked(mode == 6);
        holder.levels.setVisibility(View.GONE);
        // The start humidity is clamped into 35 to 85 before it becomes progress: 30 starts at 35
        // (progress 0), 90 at 85 (progress 50) and 50 at progress 15. A byte is signed, so a
        // stored value above 127 arrives negative and clamps to 35.
        int start = Math.max(HUMIDITY_MIN, Math.min(HUMIDITY_MAX, humidity));
        holder.seek.setMax(HUMIDITY_MAX - HUMIDITY_MIN);
        holder.seek.setProgress(start - HUMIDITY_MIN);
        holder.value.setText(start + "%");
        // The listener is attached after setProgress, so it does not write the start value; the
        // line above sets that text by hand.
        holder.seek.setOnSeekBarChangeListener(new ValueListener(holder.value, HUMIDITY_MIN));
        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.dialog.dismiss();
                // Progress 0 to 50 plus 35 always gives a value from 35 to 85.
                confirm(type, holder.check.isChecked(), holder.seek.getProgress() + HUMIDITY_MIN);
            }
        });
        holder.dialog.show();
    }

    /**
     * All three OK handlers end here; only OK reaches it, because Cancel just dismisses.
     */
    private void confirm(int type, boolean selected, int value) {
        if (mOnclickConfirm != null) {
            mOnclickConfirm.onConfirm(type, selected, value);
        }
    }

    /**
     * Shows the slider's value as a percentage; the slider starts at 0, the value at offset.
     */
    private static class ValueListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView valueView;
        private final int offset;

        ValueListener(TextView valueView, int offset) {
            this.valueView = valueView;
            this.offset = offset;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // With offset 1, progress 49 shows "50%"; with offset 35, progress 15 also shows
            // "50%".
            valueView.setText((progress + offset) + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Each builder call makes its own holder, so every dialog has its own views, and the OK
     * handler captures that holder to read the controls when clicked.
     */
    private class Holder {
        final Dialog dialog;
        final TextView value;
        final CheckBox check;
        final RadioGroup levels;
        final SeekBar seek;
        final Button ok;

        Holder(int title) {
            dialog = new Dialog(mContext, R.style.my_loading_dialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_mine, null);
            ((TextView) layout.findViewById(R.id.mine_dialog_title)).setText(title);
            value = (TextView) layout.findViewById(R.id.mine_dialog_value);
            check = (CheckBox) layout.findViewById(R.id.mine_dialog_check);
            levels = (RadioGroup) layout.findViewById(R.id.mine_dialog_levels);
            seek = (SeekBar) layout.findViewById(R.id.mine_dialog_seek);
            ok = (Button) layout.findViewById(R.id.mine_dialog_ok);
            layout.findViewById(R.id.mine_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
        }
    }
}
