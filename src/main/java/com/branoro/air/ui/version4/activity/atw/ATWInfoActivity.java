/*
 * Nothing is loaded: initView copies the name, serial number and type of the shared current
 * device, Content.currDevice, into the three text views once, when the screen is created.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

/**
 * Information of the air-to-water heat pump opened from its function page: its name, serial
 * number and type.
 */
public class ATWInfoActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_atw_info;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.information);
    }

    @Override
    public void initView() {
        // With no current device the texts keep what the layout gives them.
        if (Content.currDevice != null) {
            ((TextView) findViewById(R.id.tv_device_name)).setText(Content.currDevice.getName());
            ((TextView) findViewById(R.id.tv_device_sn)).setText(Content.currDevice.getApplianceSN());
            ((TextView) findViewById(R.id.tv_device_type)).setText(Content.currDevice.getApplianceType());
        }
    }

    @Override
    public void loadData() {
    }
}
