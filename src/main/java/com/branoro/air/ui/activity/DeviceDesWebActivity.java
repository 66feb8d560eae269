package com.branoro.air.ui.activity;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.CommonWebViewActivity;
import com.branoro.cons.Content;

/**
 * The web page that describes the functions of the current device (InformationActivity), by its
 * appliance type.
 */
public class DeviceDesWebActivity extends CommonWebViewActivity {

    public static final String DEVICE_DESCRIPTION_BASE_URL = "https://webapp.example/static/nethome-plus/device-description/index.html";

    @Override
    public void initView() {
        getIntent().putExtra("str_title", getString(R.string.device_description));
        getIntent().putExtra("str_url", DEVICE_DESCRIPTION_BASE_URL
                + (Content.currDevice != null ? "?type=" + Content.currDevice.getApplianceType() : ""));
        super.initView();
    }
}
