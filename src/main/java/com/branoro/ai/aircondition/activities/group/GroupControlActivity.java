/*
 * Screen for adjusting one air-conditioner group: mode, fan speed, set temperature and unit, mode
 * priority and on/off. It reads the GroupInfo passed in the intent, builds a GroupControl for its
 * members, marks the views from the stored values, then queries every member and offers a dialog
 * when their states differ. Each user change writes into mGroupInfo and calls updateGroup.
 * updateGroup sends the settings to the devices unless told not to, and always saves them through
 * BusinessApi. A successful save copies the info back and refreshes the application-wide copy.
 */
package com.branoro.ai.aircondition.activities.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.BaseActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.GroupInfo;

public class GroupControlActivity extends BaseActivity {
    private static final String TAG = "GroupControlActivity";
    /**
     * The group being edited. Every control mutates this object in place before sending it, so the
     * screen and the pending requests share one instance.
     */
    private GroupInfo mGroupInfo;

    /**
     * Marks the master-selection request so that onActivityResult can match the returned master
     * id.
     */
    private static final int REQUEST_CODE = 1101;

    /**
     * Container of all settings. It is dimmed to half opacity while the group is off.
     */
    private LinearLayout llControlAll;

    private CheckBox chbTempUnits;
    private SeekBar sbTemp;
    private TextView tvLowTemp;
    private TextView tvHighTemp;
    private TextView tvCurTemp;
    private LinearLayout llTempSetting;

    private LinearLayout llModeAuto;
    private LinearLayout llModeCool;
    private LinearLayout llModeDry;
    private LinearLayout llModeHeat;
    private LinearLayout llModeFan;

    private LinearLayout llFanAuto;
    private LinearLayout llFanLow;
    private LinearLayout llFanMed;
    private LinearLayout llFanHigh;

    private LinearLayout llPriorityModeCool;
    private LinearLayout llPriorityModeHeat;
    private LinearLayout llPriorityMaster;

    private Button btnOn;
    private Button btnOff;
    /**
     * Shown after the status query when the members' states are not uniform with mGroupInfo.
     */
    private CustomDialog mStateDiffDialog;

    /**
     * Built once in onCreate from the same GroupInfo, so its set of drivers stays fixed for the
     * life of the screen.
     */
    private GroupControl mGroupControl;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.group_control);
        initTopRight(false, 0, 0);

        // The screen expects a parcelable under "GroupInfo"; every init step below reads it.
        mGroupInfo = getIntent().getParcelableExtra("GroupInfo");
        mGroupControl = new GroupControl(mGroupInfo);

        // Views must exist before initData marks them, and the dialog must exist before the query
        // callback may show it.
        initView();
        initDialog();
        initData();
    }

    private void initDialog () {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTextGravity(Gravity.LEFT).setMessage(getString(R.string.status_of_group_members_isnot_same_tips));
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Back leaves the screen without sending anything to the members.
                dialog.dismiss();
                GroupControlActivity.this.finish();
            }
        });

        builder.setPositiveButton(R.string.group_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switching the whole group on pushes the group settings to every member, which
                // brings them into the same state.
                dialog.dismiss();
                setGroupState(true);
            }
        });

        mStateDiffDialog = builder.create();
        // Outside touches cannot dismiss it, so the user must choose one of the two buttons.
        mStateDiffDialog.setCanceledOnTouchOutside(false);
    }

    private void initView () {
        llControlAll = (LinearLayout) findViewById(R.id.ll_control_all);
        chbTempUnits = (CheckBox) findViewById(R.id.chb_temp_units);
        sbTemp = (SeekBar) findViewById(R.id.seekbar_set_temp);
        tvLowTemp = (TextView) findViewById(R.id.tv_low_temp);
        tvHighTemp = (TextView) findViewById(R.id.tv_high_temp);
        tvCurTemp = (TextView) findViewById(R.id.tv_cur_temp);
        llTempSetting = (LinearLayout) findViewById(R.id.ll_temp_setting);

        // tsDisplay: 1 = Fahrenheit, 2 = Celsius
        chbTempUnits.setChecked(mGroupInfo.getTsDisplay() == 1);
        changeUnit(mGroupInfo.getTsDisplay() == 1);
        // Maps the Celsius set point 17..30 onto progress 0..100, which assumes the seek bar's
        // maximum is 100. For example, ts 30 gives 100, ts 17 gives 0, and ts 24 gives 7/13*100 ≈
        // 53.8, cast to 53.
        sbTemp.setProgress((int) ((mGroupInfo.getTs() - 17) / 13f * 100));
        chbTempUnits.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The unit choice is saved and also sent to the devices, because the one-argument
                // updateGroup controls them.
                mGroupInfo.setTsDisplay(isChecked ? 1 : 2);
                changeUnit(isChecked);
                updateGroup(mGroupInfo);
            }
        });

        // The floating value label stays invisible until a drag starts, and fades out again when
        // the drag ends.
        tvCurTemp.setAlpha(0);
        sbTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvCurTemp.animate().alpha(0).setDuration(200).start();
                // Always converts on the Celsius scale, whichever unit is displayed. For example,
                // progress 50 gives 6.5 + 17 = 23.5, truncated to 23.
                int temp = (int) (((float) seekBar.getProgress() * 13) / 100f + 17);
                mGroupInfo.setTs(temp);
                updateGroup(mGroupInfo);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                setTvCurTemp(progress);
                tvCurTemp.animate().alpha(1).setDuration(200).start();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setTvCurTemp(progress);
            }
        });

        llModeAuto = (LinearLayout) findViewById(R.id.ll_group_mode_auto);
        llModeCool = (LinearLayout) findViewById(R.id.ll_group_mode_cool);
        llModeDry = (LinearLayout) findViewById(R.id.ll_group_mode_dry);
        llModeHeat = (LinearLayout) findViewById(R.id.ll_group_mode_heat);
        llModeFan = (LinearLayout) findViewById(R.id.ll_group_mode_fan);

        llFanAuto = (LinearLayout) findViewById(R.id.ll_group_fan_auto);
        llFanLow = (LinearLayout) findViewById(R.id.ll_group_fan_low);
        llFanMed = (LinearLayout) findViewById(R.id.ll_group_fan_med);
        llFanHigh = (LinearLayout) findViewById(R.id.ll_group_fan_high);

        llPriorityModeCool = (LinearLayout) findViewById(R.id.ll_group_priority_mode_cool);
        llPriorityModeHeat = (LinearLayout) findViewById(R.id.ll_group_priority_mode_heat);
        llPriorityMaster = (LinearLayout) findViewById(R.id.ll_group_priority_master);

        llModeAuto.setOnClickListener(this);
        llModeCool.setOnClickListener(this);
        llModeDry.setOnClickListener(this);
        llModeHeat.setOnClickListener(this);
        llModeFan.setOnClickListener(this);
        llFanAuto.setOnClickListener(this);
        llFanLow.setOnClickListener(this);
        llFanMed.setOnClickListener(this);
        llFanHigh.setOnClickListener(this);
        llPriorityModeCool.setOnClickListener(this);
        llPriorityModeHeat.setOnClickListener(this);
        llPriorityMaster.setOnClickListener(this);

        if(mGroupInfo.getGroupType() == 1) {
            findViewById(R.id.ll_mode_priority).setVisibility(View.GONE);
            findViewById(R.id.tv_mode_priority).setVisibility(View.GONE);
        }

        btnOn = (Button) findViewById(R.id.btn_group_on);
        btnOff = (Button) findViewById(R.id.btn_group_off);
        btnOn.setOnClickListener(this);
        btnOff.setOnClickListener(this);
    }

    private void setTvCurTemp (int progress) {
        int temp;
        if (mGroupInfo.getTsDisplay() == 1) {
            // In Fahrenheit the label spans 62..86 over the same progress. Progress 50 shows 74℉,
            // while the stored value would be 23.
            temp = (int) (62 + ((float) progress * 24) / 100);
        } else {
            temp = (int) (17 + ((float) progress * 13) / 100);
        }
        tvCurTemp.setText(temp + (mGroupInfo.getTsDisplay() == 1 ? "\u2109" : "\u2103"));
        // Slides the label across the bar in proportion to progress, so it sits at x 0 at progress
        // 0 and at the full offset at 100. The label width term uses integer arithmetic.
        tvCurTemp.setX((sbTemp.getWidth() - tvCurTemp.getWidth() * 2 / 3 + DensityUtil.dip2px(this, 2)) * progress / 100f);
    }

    /**
     * Changes only the end labels; the bar position and the stored temperature stay as they are.
     */
    private void changeUnit (boolean isFahr) {
        if (!isFahr) {
            tvLowTemp.setText("17\u2103");
            tvHighTemp.setText("30\u2103");
        } else {
            tvLowTemp.setText("62\u2109");
            tvHighTemp.setText("86\u2109");
        }
    }

    private void initData () {
        int mode = mGroupInfo.getMode();
        // Mode codes match those onClick sends: 1 auto, 2 cool, 3 dry, 4 heat, 5 fan. An unknown
        // value leaves no mode marked.
        switch (mode) {
            case 1:
                llModeAuto.setSelected(true);
                break;
            case 2:
                llModeCool.setSelected(true);
                break;
            case 3:
                llModeDry.setSelected(true);
                break;
            case 4:
                llModeHeat.setSelected(true);
                break;
            case 5:
                llModeFan.setSelected(true);
                break;
        }

        int wind = mGroupInfo.getWind();
        // Wind codes match onClick: 102 auto, 80 high, 60 medium, 40 low.
        switch (wind) {
            case 102:
                llFanAuto.setSelected(true);
                break;
            case 80:
                llFanHigh.setSelected(true);
                break;
            case 60:
                llFanMed.setSelected(true);
                break;
            case 40:
                llFanLow.setSelected(true);
                break;
        }

        int priorityMode = mGroupInfo.getPriorityMode();
        // Priority codes: 2 cool first, 1 heat first, 3 a chosen master.
        switch (priorityMode) {
            case 2:
                llPriorityModeCool.setSelected(true);
                break;
            case 1:
                llPriorityModeHeat.setSelected(true);
                break;
            case 3:
                llPriorityMaster.setSelected(true);
                break;
        }

        // Status 2 means on, because setGroupState writes 2 for on and 1 for off; any other status
        // disables the controls.
        setControlEnable(mGroupInfo.getGroupStatus() == 2);

        // The loading indicator is hidden only when the reporter has a result from every member.
        showLoad();
        mGroupControl.queryAllStatus(new GroupControl.ControlCallback() {
            @Override
            public void onControlResult(boolean sucAll, int sucCount, int errorCount) {
                hideLoad();

                Log.w(TAG, "queryAllStatus sucAll=" + sucAll + ",sucCount=" + sucCount + ",errorCount=" + errorCount);
                // Shown once every status query has reported, unless the user has left; it lets the
                // user leave or switch the whole group on so all members match.
                if (!isFinishing() && !mGroupControl.isStateUniformity(mGroupInfo) && mStateDiffDialog != null) {
                    mStateDiffDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            // Top-left back control; it returns instead of falling through to the switch end, with
            // the same effect.
            case R.id.layout_top_left:
                finish();
                return;
            case R.id.ll_group_mode_auto:
                changeMode(v, (byte) 1);
                break;
            case R.id.ll_group_mode_cool:
                changeMode(v, (byte) 2);
                break;
            case R.id.ll_group_mode_dry:
                changeMode(v, (byte) 3);
                break;
            case R.id.ll_group_mode_heat:
                changeMode(v, (byte) 4);
                break;
            case R.id.ll_group_mode_fan:
                changeMode(v, (byte) 5);
                break;
            case R.id.ll_group_fan_auto:
                changeFanSpeed(v, (byte) 102);
                break;
            case R.id.ll_group_fan_low:
                changeFanSpeed(v, (byte) 40);
                break;
            case R.id.ll_group_fan_med:
                changeFanSpeed(v, (byte) 60);
                break;
            case R.id.ll_group_fan_high:
                changeFanSpeed(v, (byte) 80);
                break;
            case R.id.ll_group_priority_mode_cool:
            case R.id.ll_group_priority_mode_heat:
                clearPriorityState();
                v.setSelected(true);
                // Priority changes are only saved to the server; updateGroup(…, false) sends no
                // device commands.
                mGroupInfo.setPriorityMode(v.getId() == R.id.ll_group_priority_mode_heat ? 1 : 2);
                updateGroup(mGroupInfo, false);
                break;
            case R.id.ll_group_priority_master:
                // The master is picked on a separate screen; its result arrives in
                // onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(this, GroupMasterSelectActivity.class);
                intent.putExtra("GroupInfo", mGroupInfo);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_group_on:
                setGroupState(true);
                break;
            case R.id.btn_group_off:
                setGroupState(false);
                break;
        }
    }

    private void setGroupState (boolean state) {
        if (state) {
            // The controls are enabled or dimmed first, then the new status goes to both devices
            // and server. Turning off also sends the group settings to every member.
            setControlEnable(true);
            mGroupInfo.setGroupStatus(2);
            updateGroup(mGroupInfo);
        } else {
            setControlEnable(false);
            mGroupInfo.setGroupStatus(1);
            updateGroup(mGroupInfo);
        }
    }

    private void setControlEnable(boolean enable) {
        if (enable) {
            llControlAll.setAlpha(1.0f);
        } else {
            llControlAll.setAlpha(0.5f);
        }
        // Enabling or disabling a ViewGroup does not change its children, so each control is set
        // one by one.
        llControlAll.setEnabled(enable);
        llModeAuto.setEnabled(enable);
        llModeCool.setEnabled(enable);
        llModeDry.setEnabled(enable);
        llModeHeat.setEnabled(enable);
        llModeFan.setEnabled(enable);
        llFanAuto.setEnabled(enable);
        llFanLow.setEnabled(enable);
        llFanMed.setEnabled(enable);
        llFanHigh.setEnabled(enable);
        llPriorityModeCool.setEnabled(enable);
        llPriorityModeHeat.setEnabled(enable);
        llPriorityMaster.setEnabled(enable);
        chbTempUnits.setEnabled(enable);
        sbTemp.setEnabled(enable);
    }

    private void changeFanSpeed (View v, byte wind) {
        // Single selection among the fan buttons is kept by hand: clear all, then mark the tapped
        // one. The same pattern is used for modes and priorities.
        clearFanState();
        v.setSelected(true);
        mGroupInfo.setWind(wind);
        updateGroup(mGroupInfo);
    }

    private void changeMode (View v, byte mode) {
        clearModeState();
        v.setSelected(true);
        mGroupInfo.setMode(mode);
        updateGroup(mGroupInfo);
    }

    private void clearPriorityState () {
        llPriorityModeCool.setSelected(false);
        llPriorityModeHeat.setSelected(false);
        llPriorityMaster.setSelected(false);
    }

    private void clearFanState () {
        llFanAuto.setSelected(false);
        llFanLow.setSelected(false);
        llFanMed.setSelected(false);
        llFanHigh.setSelected(false);
    }

    private void clearModeState () {
        llModeAuto.setSelected(false);
        llModeCool.setSelected(false);
        llModeDry.setSelected(false);
        llModeHeat.setSelected(false);
        llModeFan.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so the dialog window does not outlive it.
        if(mStateDiffDialog != null)
            mStateDiffDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned data is read only when the master screen ends with RESULT_OK. The new
        // master id and priority 3 are then saved without device control.
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            String masterId = data.getStringExtra("master_id");
            clearPriorityState();
            llPriorityMaster.setSelected(true);
            mGroupInfo.setPriorityMode(3);
            mGroupInfo.setMasterApplianceId(masterId);
            updateGroup(mGroupInfo, false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateGroup (final GroupInfo groupInfo) {
        // The default form both controls the devices and saves to the server.
        updateGroup(groupInfo, true);
    }

    public void updateGroup (final GroupInfo groupInfo, final boolean controlDevice) {
        // One indicator for both paths. With device control it is hidden by the device callback;
        // without it, it is hidden when the server answers.
        showLoad();
        if(controlDevice) {
            mGroupControl.control(groupInfo, new GroupControl.ControlCallback() {
                @Override
                public void onControlResult(boolean sucAll, int sucCount, int errorCount) {
                    hideLoad();
                    Log.w(TAG, "sucAll=" + sucAll + ",sucCount=" + sucCount + ",errorCount=" + errorCount);
                }
            });
        }

        // The server save always runs, alongside any device control; neither waits for the other.
        BusinessApi.getInstance().updateGroup(groupInfo, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                if(!controlDevice)
                    hideLoad();
                Gson gson = new Gson();
                ResponseData<String> responseData =
                        gson.fromJson(json, new TypeToken<ResponseData<String>>(){}.getType());
                // Only a parsed response with errCode 0 copies the info into mGroupInfo and
                // refreshes the application-wide group copy.
                if(responseData != null && responseData.errCode == 0) {
                    groupInfo.copyTo(mGroupInfo);
                    MyApplication.getInstance().updateGroupInfo(mGroupInfo);
                }
            }
        });
    }
}
