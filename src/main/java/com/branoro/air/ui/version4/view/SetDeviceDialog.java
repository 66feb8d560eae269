/*
 * Builder.create inflates the layout and calls init, so the views exist before setDevice fills the
 * title and the checked button. A dialog made with new and never given init has null views, and
 * setDevice then throws. Confirm writes the choice into the device's status object in place, then
 * calls the listener and closes. Cancel closes with no change.
 */
package com.branoro.air.ui.version4.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeviceStatus;

/**
 * Sets what one device of a scene does when the scene runs: switch on or switch off. The choice
 * is kept in the device's status, which the scene is built from.
 */
public class SetDeviceDialog extends Dialog {

    private Device mDevice;
    private TextView mTitleTxt;
    private RadioGroup mPowerGroup;
    private OnConfirmClickListener mOnConfirmClickListener;

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public SetDeviceDialog(Context context) {
        super(context);
    }

    /**
     * Call only after create. A device whose status is not a DeviceStatus starts with off checked.
     */
    public void setDevice(Device device) {
        mDevice = device;
        mTitleTxt.setText(device.getName());
        boolean on = device.getStatus() instanceof DeviceStatus && ((DeviceStatus) device.getStatus()).powerStatus == 1;
        mPowerGroup.check(on ? R.id.rb_on : R.id.rb_off);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    private void init(View layout) {
        setContentView(layout);
        mTitleTxt = layout.findViewById(R.id.tv_title);
        mPowerGroup = layout.findViewById(R.id.rg_power);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        layout.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mDevice != null) {
                // A missing status, or one of another type, is replaced by a new DeviceStatus. The
                // old one is discarded, and only power is set on the new one.
                if (!(mDevice.getStatus() instanceof DeviceStatus)) {
                    mDevice.setStatus(new DeviceStatus());
                }
                ((DeviceStatus) mDevice.getStatus()).powerStatus = (byte) (mPowerGroup.getCheckedRadioButtonId() == R.id.rb_on ? 1 : 0);
            }
            // The listener runs after the status is written, so it already sees the new power
            // value.
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
            // The dialog closes even when no device was set.
            dismiss();
        });
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SetDeviceDialog create() {
            SetDeviceDialog dialog = new SetDeviceDialog(mContext);
            // A Dialog has no parent view at this point, so the layout is inflated with a null
            // parent, and the layout params declared on its root are not applied.
            dialog.init(LayoutInflater.from(mContext).inflate(R.layout.dialog_set_device, null));
            return dialog;
        }
    }
}
