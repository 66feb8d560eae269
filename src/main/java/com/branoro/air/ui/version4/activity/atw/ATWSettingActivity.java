/*
 * Function screen for an ATW device. The bar has a back icon, a title and a settings icon: the
 * settings icon or the right part opens ATWInfoActivity, and the share row opens
 * ShareDeviceActivity. Pressing back goes through JumpUtils.goToC3ControlPage and then finishes
 * this screen.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.ShareDeviceActivity;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class ATWSettingActivity extends JBaseActivity implements View.OnClickListener {
    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_atw_function;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function);
        initTopRight(true, 0, R.drawable.icon_set);
    }

    @Override
    public void initView() {

        // Only the share row is registered here; the top-right ids handled in onClick are
        // registered elsewhere.
        findViewById(R.id.rl_share_device).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Both ids lead to the same info screen, so a tap on either the icon or its
            // surrounding part works.
            case R.id.layout_top_right_icon:
            case R.id.right_part:
                //右上角按钮（设置）
                intent = new Intent(ATWSettingActivity.this, ATWInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_share_device:
                intent = new Intent(ATWSettingActivity.this, ShareDeviceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, and finish runs after the jump so this screen
        // leaves the stack.
        JumpUtils.goToC3ControlPage(this);
        finish();
    }
}
