/*
 * "More" menu screen whose rows open the about, share, device check and schedule list screens, a
 * basic information dialog, or a schedule dialog for the current device's Express. initView shows
 * the share row only when Content.currDevice reports this user as owner. initBar styles a
 * transparent bar with a black title. The express row fetches the device's Express from
 * MyApplication, creating one if needed, converts it by the unit in Content.currstatus, and shows
 * it in a ScheduleDialog that is reused across clicks.
 */
package com.branoro.air.ui.version4.activity.dehu;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.AboutDHActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.DeviceCheckActivity;
import com.branoro.air.ui.activity.ShareDeviceActivity;
import com.branoro.air.ui.timer.ScheduleDialog;
import com.branoro.air.ui.timer.ScheduleListDHActivity;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.DmBasicInformationDialog;
import com.branoro.cons.Content;

public class DMMoreActivity extends JBaseActivity {
    private RelativeLayout mRltInformation;
    /**
     * DMDeviceInformation弹窗控制类
     */
    private DmBasicInformationDialog MDmBasicInformationDialog;
    private ScheduleDialog mScheduleDialog;

    @Override
    public int setLayout() {
        return R.layout.activity_dm_more;
    }


    @Override
    public void initView() {

        mRltInformation = (RelativeLayout) findViewById(R.id.rlt_information);
        mRltInformation.setOnClickListener(this);
        // The information dialog is created once and reused on each tap; it gets this activity as
        // its click listener, so its clicks come back through onClick.
        MDmBasicInformationDialog = new DmBasicInformationDialog(this);
        MDmBasicInformationDialog.setOnClickListener(this);

        //分享设备权限设置
        if(Content.currDevice != null){
            // When currDevice is null, the share row keeps the visibility set in the layout.
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.dm_back);
        initTitle(getResources().getString(R.string.More), R.color.dm_title_color);
        ((TextView)findViewById(R.id.layout_top_title)).setTextColor(Color.BLACK);
        findViewById(R.id.function_action_bar).setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_about:
                navigate(AboutDHActivity.class);
                break;
            case R.id.rl_share_device:
                navigate(ShareDeviceActivity.class);
                break;
            case R.id.check_function:
                navigate(DeviceCheckActivity.class);
                break;
            case R.id.schedule_item:
                navigate(ScheduleListDHActivity.class);
                break;
            case R.id.express_item:
                // Without a current device or status there is nothing to edit, so the screen
                // closes instead of showing the dialog.
                if (null == getExpressBean() || null == Content.currstatus) {
                    finish();
                    return;
                }
                // toTemperature receives true only when tempUnit equals 1.
                getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);
                showSettingsDialog();
                break;
            case R.id.rlt_information:
                if (MDmBasicInformationDialog != null) {
                    MDmBasicInformationDialog.builder().show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
    }

    /**
     * The device is looked up from MyApplication on every call, never cached here.
     */
    public Device getDevice() {
        return MyApplication.getInstance().getCurrentDevice();
    }


    /**
     * 获取预约项
     */
    public Express getExpressBean() {
        // A missing Express is replaced by a new one on the device. If the device itself is null,
        // setExpressBean does nothing and null is returned, so a non-null result implies a current
        // device.
        if (null == getDevice() || null == getDevice().getExpress()) {
            setExpressBean(new Express());
        }
        return (null != getDevice()) ? getDevice().getExpress() : null;
    }

    private void setExpressBean(Express express) {
        if (null != getDevice()) {
            getDevice().setExpress(express);
        }
    }

    /**
     * displays ScheduleDialog
     */
    private void showSettingsDialog() {
        // The dialog is created lazily on first use; each showing gets a fresh Schedule built from
        // the current Express.
        if (null == getScheduleDialog()) {
            setScheduleDialog(new ScheduleDialog(this));
        }

        getScheduleDialog().setSchedule(new Schedule(getExpressBean()));
        getScheduleDialog().builderDialog();
        ((TextView) getScheduleDialog().getView().findViewById(R.id.confirm_btn)).setText(R.string.confirm);
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog scheduleDialog) {
        this.mScheduleDialog = scheduleDialog;
    }

}
