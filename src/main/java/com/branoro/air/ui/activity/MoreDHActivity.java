/*
 * Shows the More page for the current appliance, whose rows open the about page, the device
 * sharing page or the schedule list. The sharing row is visible only when the current device is
 * owned by this user.
 */
package com.branoro.air.ui.activity;

import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.AboutDHActivity;
import com.branoro.air.ui.timer.ScheduleListDHActivity;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class MoreDHActivity extends JBaseActivity {
    @Override
    public void loadData() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_more_dh;
    }

    @Override
    public void initBar() {
        initTitle(R.string.More);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView() {
        findViewById(R.id.more_dh_layout).setOnClickListener(this);

        // With no current device the share row keeps its layout visibility, but its click listener
        // is set either way.
        if (Content.currDevice != null) {
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }

        findViewById(R.id.rl_share_device).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.more_dh_layout:
                navigate(AboutDHActivity.class);
                break;
            case R.id.rl_share_device:
                navigate(ShareDeviceActivity.class);
                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.schedule_parent:
                navigate(ScheduleListDHActivity.class);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
