package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.view.View;

import com.branoro.ai.aircondition.activities.net.ConfigNet3_2;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartConstant;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.IHandleAction;

/**
 * Setup step between the device guide (ConfigNet2) and joining the device's network (ConfigNet3_2)
 * where R.bool.isScanQrCodeEnable asks for it: the QR code on the device's label is scanned, and
 * the configuration type and network name it gives go into Content.mNetBean, as
 * AddDeviceConfigActivity reads them from a scanned code.
 */
public class ConfigNet3 extends JBaseActivity implements IHandleAction {

    private static final int SCAN_QR_CODE = 1;
    /**
     * The extra under which the scanner returns the decoded text.
     */
    private static final String KEY_QR_CODE = "KEY_QR_CODE";

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_3;
    }

    @Override
    public void loadData() {
        // Registered by simple name so the category and home screens can close this step.
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        initTitle(R.string.config_net_scan);
    }

    @Override
    public void initView() {
        findViewById(R.id.button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_QR_CODE);
                break;
            case R.id.layout_top_right_text:
                JumpUtils.goToHomePage(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan leaves the step as it is, so the user can scan again.
        if (requestCode == SCAN_QR_CODE && resultCode == RESULT_OK && data != null) {
            handleDecode(data.getStringExtra(KEY_QR_CODE));
        }
    }

    /**
     * A code that names neither a known configuration type nor the device's network is reported
     * as invalid; a valid one moves on to joining the device's network.
     */
    @Override
    public void handleDecode(String qrCode) {
        int configType = DeviceConnectUtil.getConfigureTypeByQRCode(qrCode);
        String deviceSSID = DeviceConnectUtil.getSSIDFromQRCode(qrCode);
        if (configType == MSmartConstant.CONFIGURE_TYPE_UNKNOWN || deviceSSID.isEmpty()) {
            showToast(R.string.qr_code_is_invalid);
            return;
        }
        Content.mNetBean.setQRCode(qrCode);
        Content.mNetBean.setConfigType(configType);
        Content.mNetBean.setDeviceSSID(deviceSSID);
        navigate(ConfigNet3_2.class);
    }
}
