package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.ShareDeviceActivity;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.IHandleAction;

/**
 * Adds a device that another user shares: the QR code that the owner's ShareDeviceActivity shows
 * is scanned, and the owner is asked for a share of that device. The owner's answer reaches the
 * device list through the SDK's events.
 */
public class ConfigNet3_1 extends JBaseActivity implements IHandleAction {

    /**
     * Request code that ties the scanner's result to this screen in onActivityResult.
     */
    private static final int SCAN_QR_CODE = 1;
    /**
     * The extra under which the scanner returns the decoded text.
     */
    public static final String KEY_QR_CODE = "KEY_QR_CODE";

    Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_1);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.addSharedDevice);
    }

    @Override
    public void initView() {
        super.initView();
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_QR_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan leaves the screen as it is, so the user can scan again.
        if (requestCode == SCAN_QR_CODE && resultCode == RESULT_OK && data != null) {
            handleDecode(data.getStringExtra(KEY_QR_CODE));
        }
    }

    /**
     * The code is ShareDeviceActivity.SHARE_SCHEME followed by the Base64 of a JSON object with
     * the owner's user id and the device id; anything else is reported as an invalid code.
     */
    @Override
    public void handleDecode(String qrCode) {
        String userId = null;
        String deviceId = null;
        // A null code or one without the scheme prefix skips parsing and ends in the invalid-code
        // toast.
        if (qrCode != null && qrCode.startsWith(ShareDeviceActivity.SHARE_SCHEME)) {
            // Any exception while decoding or parsing is caught. The ids it did not reach stay
            // null and fail the check below, so bad Base64 or bad JSON is also reported as an
            // invalid code.
            try {
                JSONObject jsonObject = JSON.parseObject(EncryptUtil.base64decode(qrCode.substring(ShareDeviceActivity.SHARE_SCHEME.length())));
                userId = jsonObject.getString(ShareDeviceActivity.USER_ID);
                deviceId = jsonObject.getString(ShareDeviceActivity.DEVICE_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNullorEmpty(userId) || StringUtils.isNullorEmpty(deviceId)) {
            showToast(R.string.qr_code_is_invalid);
            return;
        }

        // The loading view stays until one of the two callbacks hides it.
        showLoad();
        // deviceId comes before userId in this call, the reverse of the order they were read.
        MSmartSDKHelper.getUserDeviceManager().applyDevice(deviceId, userId, new MSmartCallback() {
            @Override
            public void onComplete() {
                // The screen closes only on success; the owner's answer arrives later.
                hideLoad();
                showToast(R.string.share_request_sent);
                finish();
            }

            @Override
            public void onError(MSmartErrorMessage msError) {
                // On error the screen stays open, so another code can be scanned.
                hideLoad();
                showToast(StringUtils.errorCodeToString(msError.getSubErrorCode()));
            }
        });
    }
}
