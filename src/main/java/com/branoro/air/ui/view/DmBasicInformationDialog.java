package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.version4.beans.Device;

/**
 * Basic information of the opened DM dehumidifier: the user gives its model. Confirming stores
 * it on the device and in the cloud (DMBean), notes the device as done in the
 * DM_CHOOSE_MODEL_RECORD preference, closes the dialog and tells the click listener.
 */
public class DmBasicInformationDialog {

    private Context mContext;
    private Dialog mDialog;
    private View.OnClickListener mOnClickListener;

    public DmBasicInformationDialog(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public DmBasicInformationDialog builder() {
        View view = View.inflate(mContext, R.layout.dialog_dm_basic_information, null);
        final EditText modelEdit = (EditText) view.findViewById(R.id.et_dm_model);
        final Device device = MyApplication.getInstance().getCurrentDevice();
        if (device != null && device.getDMBean() != null) {
            modelEdit.setText(device.getDMBean().getModel());
        }
        view.findViewById(R.id.btn_dm_information_confirm).setOnClickListener(v -> {
            if (TextUtils.isEmpty(modelEdit.getText().toString().trim())) {
                return;
            }
            if (device != null) {
                DMBean bean = device.getDMBean() != null ? device.getDMBean() : new DMBean();
                bean.setApplianceId(device.getDeviceId());
                bean.setModel(modelEdit.getText().toString().trim());
                device.setDMBean(bean);
                device.updateDMData();
                String record = SharedPreferencesTool.get(mContext, Constant.DM_CHOOSE_MODEL_RECORD, "");
                if (!record.contains(device.getDeviceId())) {
                    SharedPreferencesTool.put(mContext, Constant.DM_CHOOSE_MODEL_RECORD, record + device.getDeviceId() + ",");
                }
            }
            mDialog.dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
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
