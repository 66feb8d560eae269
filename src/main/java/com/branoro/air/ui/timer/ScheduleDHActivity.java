/*
 * Lets the user create or edit one device schedule: a time picked on wheel views, an on/off
 * switch, repeat days, a label, and mode, fan and dehumidify settings kept in the schedule's
 * temperature field. loadData either takes a Schedule from the launching intent or builds a new
 * one for the current device, then snapshots its values into the o* fields. Wheel changes update
 * mCurHours, mCurMinutes and mOnOFfIndex, and updateData writes them back into the shared
 * mSchedule as a UTC time, time zone, week list and switcher code. The repeat page returns its
 * choice through onActivityResult, while the label and settings dialogs edit mSchedule in place
 * and call refresh. Saving posts the schedule to the add or update endpoint, and leaving with
 * unsaved changes (compared against the snapshot) asks the user first.
 */
package com.branoro.air.ui.timer;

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

public class ScheduleDHActivity extends JBaseActivity implements RadioGroup.OnCheckedChangeListener, OnWheelChangedListener, ResponseHandler {

    /**
     * Preference key whose stored boolean is true when the 12-hour format is chosen; loadData
     * reads it negated and saveData writes !is24Hours.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";
    /**
     * Request code for the repeat-day page, checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 200;
    private TextView mRepeatDayTxt;
    private TextView mLabelTxt;
    private TextView mSettingTxt;
    private Schedule mSchedule;
    /**
     * Set only when a Schedule arrives in the intent, and mSchedule then refers to this same
     * instance, so edits change it too.
     */
    private Schedule mOriginSchedule;
    private ScheduleDHDialog mScheduleDialog;
    private WheelView mMinWheel;
    private WheelView mHourWheel;
    private WheelView mAMPMWheel;
    private WheelView mONOFFWheel;
    /**
     * Selected time in 24-hour local form; the wheels convert to and from it, and updateData turns
     * it into UTC for the schedule.
     */
    private int mCurHours;
    private int mCurMinutes;
    /**
     * Selected repeat days, kept sorted; copied into the schedule's week only when repeat is 2.
     */
    private List<Integer> mWeeks = new ArrayList<Integer>();
    private String mCurWeekStr;
    private String mCurLabel;
    private String[] mONOFFContent;
    /**
     * Current wheel positions; mHourIndex and mAMPMIndex are both needed to rebuild a 24-hour
     * value when either wheel moves.
     */
    private int mHourIndex = 0;
    private int mMinsIndex = 0;
    private int mAMPMIndex = 0;
    private int mOnOFfIndex = 0;
    private RadioGroup mRadioGroup;
    private boolean is24Hours = true;
    private boolean oIs24Hours = true;
    /**
     * Values captured at load time so isChanged can tell whether anything was edited.
     */
    private int oMode, oTemp, oFan, oHours, oMinutes, oOnOFF;

    private String oWeekStr, oLabel = "";

    private String[] mAMPMContent = {"AM", "PM"};

    @Override
    public int setLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedule);
        initTopRight(true, 1, R.string.Confirm);
    }

    @Override
    public void initView() {
        mONOFFContent = new String[]{getResources().getString(R.string.on), getResources().getString(R.string.off)};
        setScheduleDialog(new ScheduleDHDialog(this));
        // Settings dialog confirms by redrawing the summary line from the schedule it edited.
        getScheduleDialog().setOnClickListener(v -> {
            refresh();
            getScheduleDialog().getDialog().dismiss();
        });

        findViewById(R.id.week_layout).setOnClickListener(this);
        findViewById(R.id.label_layout).setOnClickListener(this);
        findViewById(R.id.settings_layout).setOnClickListener(this);
        mLabelTxt = (TextView) findViewById(R.id.label_repeat_day);
        mRepeatDayTxt = (TextView) findViewById(R.id.time_repeat_day);
        mSettingTxt = (TextView) findViewById(R.id.settings_repeat_day);
        mRepeatDayTxt.setText("");

        mRadioGroup = (RadioGroup) findViewById(R.id.group);
        mRadioGroup.check(is24Hours ? R.id.left : R.id.right);
        mRadioGroup.setOnCheckedChangeListener(this);

        initWheelViews();
        // updateView and updateWheelView read mSchedule, so the schedule must already be set
        // before this view setup runs.
        updateView();
    }

    @Override
    public void loadData() {

        Intent intent = getIntent();
        // An incoming Schedule means edit mode; otherwise a new schedule of type 1 with
        // temperature 35, the lowest value updateView accepts, is made for the current device.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Schedule")) {
            setOriginSchedule((Schedule) intent.getExtras().get("Schedule"));
            setSchedule(getOriginSchedule());
        } else if (Content.currDevice != null) {
            setSchedule(new Schedule(Long.parseLong(Content.currDevice.getApplianceId())));
            getSchedule().setType(1);
            getSchedule().setTemperature(35);
        }

        // With no intent schedule and no current device there is nothing to edit, so the page
        // closes.
        if (getSchedule() == null) {
            finish();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // A non-negative id marks a schedule that exists on the server; its stored UTC time is
        // converted to local hours and minutes.
        if (getSchedule() != null && getSchedule().getScheduleId() >= 0) {
            String[] curTimes = TimerUtil.toLOCALTime(getSchedule().getTime()).split(":");
            mCurHours = Integer.parseInt(curTimes[0]);
            mCurMinutes = Integer.parseInt(curTimes[1]);
            if (getSchedule().getWeek() != null) {
                mWeeks.addAll(getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        } else {
            // A new schedule starts at the current local time, and updateData writes that time
            // into it straight away.
            mCurHours = calendar.get(Calendar.HOUR_OF_DAY);
            mCurMinutes = calendar.get(Calendar.MINUTE);
            updateData();
        }

        oMode = getSchedule().getMode();
        oTemp = getSchedule().getTemperature();
        oFan = getSchedule().getWind();
        oHours = mCurHours;
        oMinutes = mCurMinutes;
        oOnOFF = getSchedule().getSwitcher();


        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        oWeekStr = mCurWeekStr;
        oLabel = getSchedule().getLabel();
        // Read after the radio group is first checked in initView only if initView runs later;
        // is24Hours and its snapshot both take the stored preference.
        oIs24Hours = is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(this, IS_12H_KEY, "0");
    }


    private void initWheelViews() {

        mAMPMWheel = (WheelView) findViewById(R.id.ampm);
        mHourWheel = (WheelView) findViewById(R.id.hour);
        mMinWheel = (WheelView) findViewById(R.id.minus);
        mONOFFWheel = (WheelView) findViewById(R.id.onoff);

        mMinWheel.setTag("mins");
        mHourWheel.setTag("hour");
        mAMPMWheel.setTag("ampm");
        mONOFFWheel.setTag("onoff");
        mMinWheel.addChangingListener(this);
        mAMPMWheel.addChangingListener(this);
        mHourWheel.addChangingListener(this);
        mONOFFWheel.addChangingListener(this);

        updateWheelView();
    }

    /**
     * Rebuilds every wheel adapter for the current format and moves each wheel to the stored time,
     * so switching between 12 and 24 hours keeps the chosen time.
     */
    private void updateWheelView() {

        //ONOFF wheel
        ArrayWheelAdapter<String> onOffWheelAdapter = new ArrayWheelAdapter<String>(this, mONOFFContent);
        mONOFFWheel.setViewAdapter(onOffWheelAdapter);
        mONOFFWheel.setVisibleItems(7);
        mONOFFWheel.setCyclic(false);
        mONOFFWheel.setVisibility(View.VISIBLE);

        //AMPM wheel
        ArrayWheelAdapter<String> AMPMWheelAdapter = new ArrayWheelAdapter<String>(this, mAMPMContent);
        mAMPMWheel.setViewAdapter(AMPMWheelAdapter);
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);
        // The AM/PM wheel is only shown in 12-hour mode, where the hour wheel runs 0 to 11.
        mAMPMWheel.setVisibility(is24Hours ? View.GONE : View.VISIBLE);

        //hour wheel
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(this, 0, is24Hours ? 23 : 11, "%02d");//%02d decimal
        mHourWheel.setViewAdapter(hourWheelAdapter);
        mHourWheel.setCyclic(true);

        //min wheel
        NumericWheelAdapter minWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");//%02d decimal
        mMinWheel.setViewAdapter(minWheelAdapter);
        mMinWheel.setCyclic(true);

        mHourIndex = TimerUtil.getHourIndex(mCurHours, is24Hours);
        mMinsIndex = mCurMinutes;
        mAMPMIndex = TimerUtil.get12HourAMPMIndex(mCurHours);
        // Index 1 is the second ON/OFF entry; updateData maps index 0 back to switcher 4 and any
        // other index to 3.
        mOnOFfIndex = 1;

        // switcher 4 maps to the first ON/OFF entry
        if (getSchedule().getSwitcher() == 4) {
            mOnOFfIndex = 0;
        }

        mAMPMWheel.setCurrentItem(mAMPMIndex);
        mMinWheel.setCurrentItem(mMinsIndex);
        mHourWheel.setCurrentItem(mHourIndex);
        mONOFFWheel.setCurrentItem(mOnOFfIndex);
    }

    @Override
    public void refresh() {
        super.refresh();
        updateView();
    }

    /**
     * Rebuilds the three summary lines (repeat days, label, settings) from mSchedule and mWeeks.
     */
    private void updateView() {

        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        mRepeatDayTxt.setText(mCurWeekStr);

        if (StringUtils.isNotEmpty(getSchedule().getLabel())) {
            mLabelTxt.setText(getSchedule().getLabel());
        } else {
            mLabelTxt.setText(getResources().getString(R.string.unnamed));
        }

        int mode = getSchedule().getMode();
        String modeStr = mScheduleDialog.getModeContent()[getScheduleDialog().toLocalModeValue(mode)];
        // The clamp writes back into the schedule, so the stored value stays in 35..85 and the
        // array index below stays in 0..10.
        if (getSchedule().getTemperature() < 35) {
            getSchedule().setTemperature(35);
        }
        if (getSchedule().getTemperature() > 85) {
            getSchedule().setTemperature(85);
        }
        // temperature 35..85 in steps of 5 maps to indexes 0..10
        String desc = mScheduleDialog.getDehumidify()[getSchedule().getTemperature() / 5 - 7];
        String windStr = mScheduleDialog.getFanContent()[getScheduleDialog().toLocalWindValue(getSchedule().getWind())];
        String dryTemp = modeStr + " " + desc + " " + windStr;
        // Modes 2 and 3 show mode and fan, modes 4, 6 and 7 show the mode alone, and every other
        // mode shows mode, dehumidify level and fan.
        switch (mode) {
            case 2:
            case 3:
                modeStr = modeStr + " " + windStr;
                break;
            case 4:
            case 6:
            case 7:
                break;
            default:
                modeStr = dryTemp;
                break;
        }

        mSettingTxt.setText(modeStr);
    }

    /**
     * Copies the wheel state into the schedule; called after every wheel change and after the
     * repeat page returns, so the schedule always matches what is shown.
     */
    private void updateData() {

        if (getSchedule() != null) {
            // Hours and minutes are zero-padded, e.g. 7 and 5 become "07:05", before conversion to
            // UTC.
            String hourStr = mCurHours < 10 ? "0" + mCurHours : String.valueOf(mCurHours);
            String minStr = mCurMinutes < 10 ? "0" + mCurMinutes : String.valueOf(mCurMinutes);
            String hhmm = hourStr + ":" + minStr;

            getSchedule().setTime(TimerUtil.toUTCTime(hhmm));
            getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
            getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());
            if (2 == getSchedule().getRepeat()) {
                // An empty mWeeks leaves the schedule's existing week list untouched.
                if (mWeeks != null && !mWeeks.isEmpty()) {
                    if (getSchedule().getWeek() == null) {
                        getSchedule().setWeek(new ArrayList<Integer>());
                    } else if (!getSchedule().getWeek().isEmpty()) {
                        getSchedule().getWeek().clear();
                    }
                    getSchedule().getWeek().addAll(mWeeks);
                    Collections.sort(getSchedule().getWeek());
                }
            } else {
                // A one-time schedule gets a single-entry week list taken from
                // TimerUtil.getUTCWeek for the chosen time.
                List<Integer> week = new ArrayList<>();
                week.add(TimerUtil.getUTCWeek(hhmm));
                getSchedule().setWeek(week);
            }
            getSchedule().setSwitcher(mOnOFfIndex == 0 ? 4 : 3);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel is identified by the tag set in initWheelViews.
        String tag = String.valueOf(wheel.getTag());

        if ("hour".equals(tag)) {
            mHourIndex = newValue;
            // The hour wheel gives an index, so the 24-hour value is rebuilt with the current
            // AM/PM position; the AM/PM branch does the same with the stored hour index.
            mCurHours = TimerUtil.get24Hour(newValue, is24Hours, mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newValue;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, newValue);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newValue;
        }

        updateData();
    }

    private void jumpToFunction() {
        jumpToFunction(false);
    }

    /**
     * Only a back action (updateFlag true) with unsaved edits asks for confirmation; every other
     * path closes the page directly.
     */
    private void jumpToFunction(boolean updateFlag) {
        if (updateFlag && isChanged()) {
            showDialog();
        } else {
            finish();
        }
    }

    /**
     * The repeat page gets a new Schedule built from the current one, carrying mWeeks as its week
     * list.
     */
    private void jumpToWeekListPage() {
        Intent intent = new Intent(this, ScheduleRepeatActivity.class);
        Schedule newSchedule = new Schedule(getSchedule());
        newSchedule.setWeek(mWeeks);
        intent.putExtra("Schedule", newSchedule);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.week_layout:
                jumpToWeekListPage();
                break;
            case R.id.label_layout:
                showNameDialog();
                break;
            case R.id.settings_layout:
                showSettingsDialog();
                break;
            case R.id.layout_top_left:
                jumpToFunction(true);
                break;
            case R.id.layout_top_right_icon:
            case R.id.layout_top_right_text:
            case R.id.right_part:
                // All three top-right views trigger the same save.
                saveData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Repeat 2 brings back a day list; any other repeat clears mWeeks, and updateData then
            // replaces the week with the single UTC day.
            Schedule schedule = (Schedule) data.getExtras().get("Schedule");
            getSchedule().setRepeat(schedule.getRepeat());
            mWeeks.clear();
            if (2 == schedule.getRepeat()) {
                mWeeks.addAll(schedule.getWeek());
            }
            updateData();
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        jumpToFunction(true);
    }

    /**
     * Compares current values with the load-time snapshot; a null label always counts as a change.
     */
    private boolean isChanged() {
        return oIs24Hours != is24Hours
                || oOnOFF != getSchedule().getSwitcher()
                || oHours != mCurHours || oMinutes != mCurMinutes
                || oMode != getSchedule().getMode() || oTemp != getSchedule().getTemperature() || oFan != getSchedule().getWind()
                || !oWeekStr.equals(mCurWeekStr)
                || getSchedule().getLabel() == null || !getSchedule().getLabel().equals(oLabel);
    }

    private void showSettingsDialog() {
        // The dialog made in initView is normally reused; a new one is only made if it is missing.
        if (mScheduleDialog == null) {
            mScheduleDialog = new ScheduleDHDialog(this);
        }
        mScheduleDialog.setSchedule(getSchedule());
        mScheduleDialog.builderDialog();
    }

    public void showNameDialog() {

        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.Label);
        String message = getSchedule().getLabel();
        builder.setMessage(StringUtils.isNullOrEmpty(message) ? "" : message);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The label is taken from the dialog text and the summary redrawn.
            getSchedule().setLabel(builder.getMessage());
            refresh();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setMessage(R.string.change_dialog_content_1);
        // Yes saves and leaves closing to onSucceed; No closes without saving.
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            saveData();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no_but, (dialog, which) -> {
            jumpToFunction();
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void saveData() {
        showLoad();
        // The time format choice is stored before the request, so it is kept even if the request
        // then fails.
        SharedPreferencesTool.saveBooleanBySharedPreferences(this, IS_12H_KEY, !is24Hours);
        updateScheduleToServer(getSchedule());
    }

    private void updateScheduleToServer(Schedule schedule) {
        if (schedule == null) {
            return;
        }

        // Same id rule as loadData: a negative id is a new schedule and goes to the add endpoint,
        // any other id to update.
        String API = schedule.getScheduleId() < 0 ? "/schedule/add" : "/schedule/update";
        RequestUtils.request(API, schedule, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.left:
                is24Hours = true;
                break;
            case R.id.right:
                is24Hours = false;
                break;
        }
        // Rebuilds the wheels so the hour range and AM/PM wheel fit the new format.
        updateWheelView();
    }

    @Override
    public void DataReceive(String result) {
        JSONObject obj = (JSONObject) JSONObject.parse(result);
        // A reply without errCode is ignored; 0 sends message 99 to UIHandler and any other code
        // sends its text as message 0.
        if (obj.containsKey("errCode")) {
            int errCode = obj.getInteger("errCode");
            if (errCode == 0) {
                UIHandler.sendEmptyMessage(99);
            } else {
                String tips = StringUtils.errorCodeToString(errCode);
                UIHandler.obtainMessage(0, tips).sendToTarget();
                // These three codes also send the user to the login page and close this one.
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
        // A successful save closes the page without the unsaved-changes check.
        jumpToFunction();
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // Both endpoints are named in the report because either one may have failed.
        EventBus.getDefault().post(new ReportEvent("/schedule/add /schedule/update", errorMessage.toString()));
        hideLoad();
        printLog("onError");
        showToast(StringUtils.handleErrorMessage(errorMessage));
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule originSchedule) {
        this.mOriginSchedule = originSchedule;
    }

    public ScheduleDHDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDHDialog scheduleDialog) {
        this.mScheduleDialog = scheduleDialog;
    }
}
