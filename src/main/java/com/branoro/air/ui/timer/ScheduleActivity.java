/*
 * Screen for creating or editing one appliance schedule: loadData fills mSchedule from the intent
 * extra or a new Schedule for the current appliance and snapshots its values, then initView builds
 * the hour, minute, AM/PM and on/off wheels and the repeat, label and settings rows. initView
 * reads mSchedule and is24Hours, so loadData must have run first. Every wheel move goes through
 * onChanged into updateData, which writes UTC time, timezone, week list and switcher into
 * mSchedule, while updateView only redraws the text rows. Saving posts to the add or update
 * endpoint, chosen by scheduleId. Success closes the page, and going back first compares the
 * current values with the snapshot.
 */
package com.branoro.air.ui.timer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.ScheduleUtil;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 定时页面
 */
public class ScheduleActivity extends JBaseActivity implements
        RadioGroup.OnCheckedChangeListener, OnWheelChangedListener, ResponseHandler {
    /**
     * Request code for the repeat page; onActivityResult only accepts results carrying this code.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * The stored boolean is true when the 12-hour display is chosen, because saveData writes
     * !is24Hours and loadData inverts what it reads.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";

    /**
     * In edit mode this is the same object as mOriginSchedule, so edits also show through that
     * field; isChanged therefore compares against the o* snapshot fields, not mOriginSchedule.
     */
    private Schedule mSchedule;

    /**
     * 修改前原始的定时器
     */
    private Schedule mOriginSchedule;

    private TextView mRepeatDayTxt, mLabelTxt, mSettingTxt;
    private RadioGroup mRadioGroup;
    private WheelView mAMPMWheel;
    private WheelView mHourWheel;
    private WheelView mMinWheel;
    private WheelView mONOFFWheel;
    /**
     * Index 0 is the "on" label (switcher 2) and index 1 is "off" (switcher 1).
     */
    private String[] mONOFFContent;

    /**
     * Text of the repeat row; isChanged compares it with oWeekStr instead of comparing the week
     * lists.
     */
    private String mCurWeekStr;
    private String mCurLabel;

    /**
     * Weekday values used when repeat is 2, kept sorted; updateData copies them into the schedule.
     */
    private List<Integer> mWeeks = new ArrayList<Integer>();
    /**
     * The hour index is 0–23 in 24-hour mode and 0–11 in 12-hour mode; TimerUtil converts between
     * it and mCurHours.
     */
    private int mHourIndex = 0;
    private int mMinsIndex = 0;
    private int mAMPMIndex = 0;
    private int mOnOFfIndex = 0;

    /**
     * mCurHours is on the 24-hour clock whatever the display mode; the o* fields are the values
     * captured in loadData.
     */
    private int mCurHours, mCurMinutes, oHours, oMinutes;
    private int oMode, oTemp, oFan, oOnOFF;
    private boolean is24Hours = true;
    private boolean oIs24Hours = true;
    private String oWeekStr, oLabel = "";

    private ScheduleDialog mScheduleDialog;
    private String[] mAMPMContent = {"AM", "PM"};

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedule);
        initTopRight(true, 1, R.string.Confirm);
    }

    @Override
    public void initView() {
        mONOFFContent = new String[]{
                getResources().getString(R.string.on),
                getResources().getString(R.string.off)};
        // Created before updateView runs at the end of this method, because updateView reads mode
        // and fan labels from this dialog.
        this.setScheduleDialog(new ScheduleDialog(this));
        this.getScheduleDialog().setOnClickListener(
                v -> {
                    // Closing the settings dialog redraws the text rows so the new mode,
                    // temperature and fan show at once.
                    refresh();
                    this.getScheduleDialog().getDialog().dismiss();
                });

        this.findViewById(R.id.week_layout).setOnClickListener(this);
        this.findViewById(R.id.label_layout).setOnClickListener(this);
        this.findViewById(R.id.settings_layout).setOnClickListener(this);

        this.mLabelTxt = findViewById(R.id.label_repeat_day);
        this.mRepeatDayTxt = findViewById(R.id.time_repeat_day);
        this.mSettingTxt = findViewById(R.id.settings_repeat_day);
        this.mRepeatDayTxt.setText("");

        this.mRadioGroup = findViewById(R.id.group);
        // The radio group is checked before its listener is attached, so this initial check does
        // not rebuild the wheels a second time.
        this.mRadioGroup.check(this.is24Hours ? R.id.left : R.id.right);

        this.mRadioGroup.setOnCheckedChangeListener(this);
        initWheelViews();
        this.updateView();
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey(Schedule.class.getSimpleName())) {
            // Edit mode: the passed schedule itself becomes the working schedule.
            setOriginSchedule((Schedule) intent.getExtras().get(Schedule.class.getSimpleName()));
            this.setSchedule(this.getOriginSchedule());
        } else {
            try {
                // New schedule bound to the current appliance; if building it throws, the
                // exception is printed and mSchedule keeps its previous value.
                this.setSchedule(new Schedule(Long.valueOf(Content.currDevice.getApplianceId())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != Content.currstatus) {
            // The stored temperature is converted into the unit the device currently reports, so
            // the dialog and the row show matching values.
            int scheduleTempValue = this.transferTempValue(this.getSchedule().getTemperature());
            this.getSchedule().setTemperature(scheduleTempValue);
        }

        Calendar cal = Calendar.getInstance();

        // A scheduleId of 0 or more marks a saved schedule, the same test updateScheduleToServer
        // uses to pick update over add; its stored time goes through TimerUtil.toLOCALTime and is
        // split as "HH:mm".
        if (this.getSchedule() != null && this.getSchedule().getScheduleId() >= 0) {
            String[] hm = TimerUtil.toLOCALTime(this.getSchedule().getTime()).split(":");
            mCurHours = Integer.parseInt(hm[0]);
            mCurMinutes = Integer.parseInt(hm[1]);
            if (this.getSchedule().getWeek() != null) {
                mWeeks.addAll(this.getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        } else {
            // A new schedule starts at the current local time, and updateData writes that time
            // into it straight away.
            mCurHours = cal.get(Calendar.HOUR_OF_DAY);
            mCurMinutes = cal.get(Calendar.MINUTE);
            updateData();
        }

        oMode = this.getSchedule().getMode();
        oTemp = this.getSchedule().getTemperature();
        oFan = this.getSchedule().getWind();
        oHours = mCurHours;
        oMinutes = mCurMinutes;
        oOnOFF = this.getSchedule().getSwitcher();

        // Repeat value 2 means weekly on the listed days; any other value is shown as "Once".
        if (this.getSchedule() != null && 2 == this.getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }

        oWeekStr = mCurWeekStr;
        oLabel = this.getSchedule().getLabel();
        // Read last, so the wheels built in initView use the saved 12/24-hour choice.
        this.is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(this, IS_12H_KEY, "0");
        this.oIs24Hours = this.is24Hours;
    }

    /**
     * 温度转换
     */
    private int transferTempValue(int temp) {
        // Values below 50 are treated as Celsius and values above 50 as Fahrenheit. For example 26
        // with tempUnit 1 goes through c2f, 77 with any other unit goes through f2c, and exactly
        // 50 is returned unchanged.
        if (null == Content.currstatus) {
            return temp;
        }

        if (temp < 50 && 1 == Content.currstatus.tempUnit) {
            // cToF
            return Integer.valueOf(ScheduleUtil.c2f(String.valueOf(temp)));
        } else if (temp > 50 && 1 != Content.currstatus.tempUnit) {
            // fToC
            return Integer.valueOf(ScheduleUtil.f2c(String.valueOf(temp)));
        }
        return temp;
    }

    private void initWheelViews() {
        this.mAMPMWheel = findViewById(R.id.ampm);
        this.mHourWheel = findViewById(R.id.hour);
        this.mMinWheel = findViewById(R.id.minus);
        this.mONOFFWheel = findViewById(R.id.onoff);
        // The tags are how onChanged tells the four wheels apart.
        this.mMinWheel.setTag("mins");
        this.mHourWheel.setTag("hour");
        this.mAMPMWheel.setTag("ampm");
        this.mONOFFWheel.setTag("onoff");
        this.mMinWheel.addChangingListener(this);
        this.mAMPMWheel.addChangingListener(this);
        this.mHourWheel.addChangingListener(this);
        this.mONOFFWheel.addChangingListener(this);
        updateWheelView();
    }

    /**
     * Rebuilt on every 12/24-hour toggle: the hour range becomes 0–23 or 0–11 and the AM/PM wheel
     * is shown only in 12-hour mode. All indices are recomputed from mCurHours, so toggling keeps
     * the same time, e.g. 15:00 becomes hour index 3 with PM.
     */
    private void updateWheelView() {
        ArrayWheelAdapter<String> disWheelAdapter = new ArrayWheelAdapter<String>(this, mONOFFContent);
        this.mONOFFWheel.setViewAdapter(disWheelAdapter);
        this.mONOFFWheel.setVisibleItems(7);
        this.mONOFFWheel.setCyclic(false);
        this.mONOFFWheel.setVisibility(View.VISIBLE);

        ArrayWheelAdapter<String> disWheelAdapter3 = new ArrayWheelAdapter<String>(this, mAMPMContent);
        this.mAMPMWheel.setViewAdapter(disWheelAdapter3);
        this.mAMPMWheel.setVisibleItems(7);
        this.mAMPMWheel.setCyclic(false);
        this.mAMPMWheel.setVisibility(this.is24Hours ? View.GONE : View.VISIBLE);

        NumericWheelAdapter disWheelAdapter1 = new NumericWheelAdapter(this, 0, this.is24Hours ? 23 : 11, "%02d");
        this.mHourWheel.setViewAdapter(disWheelAdapter1);
        this.mHourWheel.setCyclic(true);

        NumericWheelAdapter disWheelAdapter2 = new NumericWheelAdapter(
                this, 0, 59, "%02d");
        this.mMinWheel.setViewAdapter(disWheelAdapter2);
        this.mMinWheel.setCyclic(true);

        this.mHourIndex = TimerUtil.getHourIndex(mCurHours, this.is24Hours);
        this.mMinsIndex = mCurMinutes;
        this.mAMPMIndex = TimerUtil.get12HourAMPMIndex(mCurHours);
        // Switcher 2 selects "on" (index 0) and any other value selects "off"; updateData keeps
        // the switcher in step with this wheel.
        this.mOnOFfIndex = 1;
        if (this.getSchedule().getSwitcher() == 2) {
            this.mOnOFfIndex = 0;
        }
        this.mAMPMWheel.setCurrentItem(mAMPMIndex);
        this.mMinWheel.setCurrentItem(mMinsIndex);
        this.mHourWheel.setCurrentItem(mHourIndex);
        this.mONOFFWheel.setCurrentItem(mOnOFfIndex);
    }

    @Override
    public void refresh() {
        super.refresh();
        this.updateView();
    }

    /**
     * Mode 5 shows mode and fan only, modes 1 and 3 show mode and temperature, and every other
     * mode shows all three. If any lookup throws, the exception is printed and the settings row
     * keeps its old text.
     */
    private void updateView() {
        if (this.getSchedule() != null && 2 == this.getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        this.mRepeatDayTxt.setText(mCurWeekStr);
        if (StringUtils.isNotEmpty(this.getSchedule().getLabel())) {
            this.mLabelTxt.setText(this.getSchedule().getLabel());
        } else {
            this.mLabelTxt.setText(getResources().getString(R.string.unnamed));
        }

        int mode = this.getSchedule().getMode();
        try {
            // The schedule's mode is mapped to an index in the dialog's label array before the
            // label is read.
            String info = this.mScheduleDialog.getModeContent()[this.getScheduleDialog().toLocalModeValue(mode)];
            String temp = this.getScheduleDialog().getTempContentDisplay(this.getSchedule().getTemperature());
            String limit = this.mScheduleDialog.getFanContent()[this.getScheduleDialog().toLocalWindValue(this.getSchedule().getWind())];

            String settingInfos = info + " " + temp + " " + limit;
            if (mode == 5) {
                settingInfos = info + " " + limit;
            } else if (mode == 3 || mode == 1) {
                settingInfos = info + " " + temp;
            }
            mSettingTxt.setText(settingInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新定时设置
     */
    private void updateData() {
        if (this.getSchedule() == null) {
            return;
        }

        String hour = mCurHours < 10 ? "0" + mCurHours : String.valueOf(mCurHours);
        String minus = mCurMinutes < 10 ? "0" + mCurMinutes : String.valueOf(mCurMinutes);
        String timeStr = hour + ":" + minus;

        this.getSchedule().setTime(TimerUtil.toUTCTime(timeStr));
        this.getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
        this.getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());

        if (2 == this.getSchedule().getRepeat()) {
            if (mWeeks != null && !mWeeks.isEmpty()) {
                if (this.getSchedule().getWeek() == null) {
                    this.getSchedule().setWeek(new ArrayList<>());
                } else {
                    // The existing list is cleared in place before refilling, so the same days are
                    // not added twice.
                    this.getSchedule().getWeek().clear();
                }

                this.getSchedule().getWeek().addAll(mWeeks);
                Collections.sort(this.getSchedule().getWeek());
            }
        } else {
            List<Integer> weeks = new ArrayList<Integer>();
            weeks.add(TimerUtil.getUTCWeek(timeStr));
            this.getSchedule().setWeek(weeks);
        }
        // wheel index 0 is "on" (switcher 2), otherwise "off" (switcher 1)
        this.getSchedule().setSwitcher(mOnOFfIndex == 0 ? 2 : 1);
    }

    /**
     * Hour and AM/PM changes both recompute the 24-hour value from the hour index, the mode and
     * the AM/PM index. Each change then calls updateData, so the schedule always matches the
     * wheels.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String tag = String.valueOf(wheel.getTag());
        if ("hour".equals(tag)) {
            this.mHourIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, this.is24Hours, mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newValue;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, this.is24Hours, mAMPMIndex);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newValue;
        }
        this.updateData();
    }

    private void jumpToFunction() {
        this.jumpToFunction(false);
    }

    /**
     * 功能页面跳转
     */
    private void jumpToFunction(boolean isBackwardsMove) {
        if (isBackwardsMove && this.isChanged()) {
            showDialog();
        } else {
            finish();
        }
    }

    private void jumpToWeekListPage() {
        Intent intent = new Intent(this, ScheduleRepeatActivity.class);
        // The repeat page gets a new Schedule built from the current one with mWeeks as its week
        // list; mSchedule itself changes only when a result comes back.
        Schedule schedule = new Schedule(this.getSchedule());
        schedule.setWeek(mWeeks);
        intent.putExtra(Schedule.class.getSimpleName(), schedule);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                jumpToFunction(true);
                break;
            case R.id.layout_top_right_icon:
            // All three ids of the top-right confirm area save.
            case R.id.layout_top_right_text:
            case R.id.right_part:
                this.saveData();
                break;
            case R.id.week_layout:
                jumpToWeekListPage();
                break;
            case R.id.label_layout:
                showNameDialog();
                break;
            case R.id.settings_layout:
                showSettingsDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The repeat mode is copied over; mWeeks is emptied and refilled only in weekly mode,
            // then the schedule and the rows are brought up to date.
            Schedule schedule = (Schedule) intent.getExtras().get(Schedule.class.getSimpleName());
            this.getSchedule().setRepeat(schedule.getRepeat());
            mWeeks.clear();

            if (2 == schedule.getRepeat()) {
                mWeeks.addAll(schedule.getWeek());
            }
            this.updateData();
            this.updateView();
        }
    }

    @Override
    public void onBackPressed() {
        this.jumpToFunction(true);
    }

    /**
     * 定时信息是否修改
     */
    private boolean isChanged() {
        boolean ischanged = false;

        if (oIs24Hours != this.is24Hours || oOnOFF != this.getSchedule().getSwitcher() ||
                oHours != mCurHours || oMinutes != mCurMinutes ||
                oMode != this.getSchedule().getMode() || oTemp != this.getSchedule().getTemperature() ||
                oFan != this.getSchedule().getWind() || !oWeekStr.equals(mCurWeekStr) ||
                this.getSchedule().getLabel() == null || !this.getSchedule().getLabel().equals(oLabel)) {
            ischanged = true;
        }
        return ischanged;
    }

    /**
     * 设置对话框
     */
    private void showSettingsDialog() {
        // Normally created in initView; this only covers a missing dialog.
        if (mScheduleDialog == null) {
            mScheduleDialog = new ScheduleDialog(this);
        }
        mScheduleDialog.setSchedule(this.getSchedule());
        mScheduleDialog.builderDialog();
    }

    /**
     * 設置定時任務的標簽
     */
    public void showNameDialog() {
        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.Label);
        String message = this.getSchedule().getLabel();
        message = StringUtils.isNullOrEmpty(message) ? "" : message;
        builder.setMessage(message);
        // The label entered is stored unchecked, and refresh redraws the label row.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            ScheduleActivity.this.getSchedule().setLabel(builder.getMessage());
            ScheduleActivity.this.refresh();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 是否需要保存弹框
     */
    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.change_dialog_content_1);
        // Yes starts the save, and the page closes in onSucceed once the server answers; No closes
        // without saving.
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            saveData();
            dialog.dismiss();
        });

        builder.setNegativeButton(R.string.no_but, (dialog, which) -> {
            dialog.dismiss();
            jumpToFunction();
        });
        builder.create().show();
    }

    private void saveData() {
        showLoad();
        // The 12/24-hour choice is stored before the request, so it is kept even if the request
        // fails.
        SharedPreferencesTool.saveBooleanBySharedPreferences(this, IS_12H_KEY, !this.is24Hours);
        this.updateScheduleToServer(this.getSchedule());
    }

    /**
     * 添加或更新定时
     */
    private void updateScheduleToServer(Schedule schedule) {
        if (null == schedule) {
            return;
        }

        // A negative scheduleId marks a schedule the server has not stored yet.
        String method = schedule.getScheduleId() < 0 ? "/schedule/add" : "/schedule/update";
        RequestUtils.request(method, schedule, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.left:
                ScheduleActivity.this.is24Hours = true;
                break;
            case R.id.right:
                ScheduleActivity.this.is24Hours = false;
                break;
        }
        // Rebuilding the wheels also changes the hour index range; mCurHours is left as it is.
        updateWheelView();
    }

    @Override
    public void DataReceive(String modelResult) {
        // errCode 0 sends message 99 to the UI handler, and any other code sends message 0 with
        // its text. Codes 3106, 3204 and 3205 also open the login page and close this one. A reply
        // without errCode is ignored.
        JSONObject resultJson = (JSONObject) JSONObject.parse(modelResult);
        if (resultJson.containsKey("errCode")) {
            int errCode = resultJson.getInteger("errCode");
            if (errCode == 0) {
                UIHandler.sendEmptyMessage(99);
            } else {
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);
        hideLoad();
        printLog("onComplete");
        this.jumpToFunction();
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        // A failed request is reported under both endpoint names because either one may have been
        // used. The page stays open with the error shown, so the edits are not lost.
        EventBus.getDefault().post(new ReportEvent("/schedule/add /schedule/update", error.toString()));
        hideLoad();
        printLog("onError");
        showToast(StringUtils.handleErrorMessage(error));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_schedule;
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule mOriginSchedule) {
        this.mOriginSchedule = mOriginSchedule;
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog mScheduleDialog) {
        this.mScheduleDialog = mScheduleDialog;
    }

}
