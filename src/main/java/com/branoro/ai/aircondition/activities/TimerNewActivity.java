/*
 * Edits one timer appointment (Appoint) for the current device with hour and minute wheels in
 * 24-hour or 12-hour AM/PM form plus a list of repeat days, then sends it to the add or update
 * endpoint through RequestUtils. The screen shows local time and local days, while the Appoint
 * holds values converted with TimerUtil to UTC. Every wheel change calls updateData, which
 * rewrites the Appoint's time and week list. The time and day text saved in initData let isChanged
 * decide whether leaving should first offer to save or discard. A successful save closes the
 * screen, and an error keeps it open with a toast.
 */
package com.branoro.ai.aircondition.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimerNewActivity extends JBaseActivity implements RadioGroup.OnCheckedChangeListener, OnWheelChangedListener,ResponseHandler {

	public static final int REQUEST_CODE = 200;
	/**
	 * Repeat days in local numbering, kept sorted; empty when the appointment does not repeat.
	 */
	private List<Integer> mWeeks = new ArrayList<Integer>();
	private WheelView mHourWheel, mMinWheel,mAMPMWheel;
	/**
	 * mCur* hold the current selection in 24-hour form; o* hold the values at open and are read
	 * only by isChanged.
	 */
	private int mCurHours, mCurMinutes,oHours,oMinutes;
	/**
	 * Wheel positions: hour index (0-23 or 0-11), minute index, and AM/PM index where 0 is "AM"
	 * and 1 is "PM" per mAMPMContent.
	 */
	private int mHIndex = 0, mMinIndex = 0, mMIndex =0;
	private String mCurWeekStr,oWeeks;
	private TextView mRepeatDayTxt;
    private RadioGroup mRadioGroup;
	private  boolean is24Hours = true;
	private String mAMPMContent[] = new String[] { "AM","PM" };
	/**
	 * The stored preference is true when 12-hour display was chosen, so is24Hours is always its
	 * negation on read and write.
	 */
	public static final String IS_12H_KEY = "IS_USER_SELECT24";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timer_new);
		super.onCreate(savedInstanceState);
		initTopLeft(true, R.drawable.icon_back);
		initTopRight(true, 1, R.string.ok);
		initData();
		initViews();
	}

	public void initViews() {

		findViewById(R.id.week_layout).setOnClickListener(this);
		mRepeatDayTxt = (TextView) findViewById(R.id.time_repeat_day);
		mRepeatDayTxt.setText("");
		mRadioGroup = (RadioGroup) findViewById(R.id.toshiba_group);
		int checkId = is24Hours ? R.id. toshiba_left : R.id.toshiba_right;
		mRadioGroup.check(checkId);
		mRadioGroup.setOnCheckedChangeListener(this);
		initWheelViews();
		updateView();
	}

	private void initData() {
		Intent intent = getIntent();
		// Without an "Appoint" extra a new Appoint is built from the current device id; otherwise
		// the passed object becomes both origin and working appointment, the same reference.
		if (intent == null || intent.getExtras().get("Appoint") == null) {
			setAppoint(new Appoint(Long.valueOf(Content.currDevice.getApplianceId())));
		} else {
			setOriginAppoint((Appoint) intent.getExtras().get("Appoint"));
			setAppoint(getOriginAppoint());
		}
		Calendar c = Calendar.getInstance();
		// A negative id marks an unsaved appointment, as updateTimerToServer also assumes; it
		// starts at the current time, which updateData writes into it at once.
		if(getAppoint() == null || getAppoint().getApplianceAppointId()< 0){
			mCurHours = c.get(Calendar.HOUR_OF_DAY);
			mCurMinutes = c.get(Calendar.MINUTE);
			updateData();
		}
		else {
			// Each stored day is converted together with the time, since shifting the time can
			// move the day, and the list is sorted afterwards.
			String time = TimerUtil.toLOCALTime(getAppoint().getTime());
			String t[] = time.split(":");
			mCurHours =Integer.parseInt(t[0]);
			mCurMinutes =Integer.parseInt(t[1]);
			if(getAppoint().getWeek() != null){
				mWeeks.addAll(getAppoint().getWeek());
				time = TimerUtil.toLOCALTime(getAppoint().getTime());
				for(int i = 0;i < mWeeks.size();i++){
					int localWeek = TimerUtil.toLocalWeek(time,mWeeks.get(i));
					mWeeks.set(i,localWeek);
				}
				Collections.sort(mWeeks);
			}
		}
		oHours = mCurHours;
		oMinutes = mCurMinutes;
		oWeeks = "";
		mCurWeekStr = "";
		// Day text is recorded only for repeat value 2, matching what updateView later shows, so
		// isChanged compares like with like.
		if(getAppoint() != null && 2 == getAppoint().getRepeat()) {
			oWeeks  = TimerUtil.getWeekStr(this,mWeeks);
		}
		is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(this, IS_12H_KEY, "0");
	}

	private void initWheelViews() {

		// Switcher 2 gives the timer-on title and 1 the timer-off title; any other value leaves
		// the title unset.
		if (2 == getAppoint().getSwitcher()) {
			initTitle(R.string.Timeron);
		}else if (1 == getAppoint().getSwitcher()) {
			initTitle(R.string.Timeroff);
		}
		mAMPMWheel = (WheelView) findViewById(R.id.ampm);
		mHourWheel = (WheelView) findViewById(R.id.hour);
		mMinWheel = (WheelView) findViewById(R.id.minus);
		// Tags let the single onChanged tell which wheel moved.
		mMinWheel.setTag("mins");
		mHourWheel.setTag("hour");
		mAMPMWheel.setTag("ampm");

		mMinWheel.addChangingListener(this);
		mAMPMWheel.addChangingListener(this);
		mHourWheel.addChangingListener(this);
		updateWheelView();
	}
	
	/**
	 * Rebuilds the adapters when the format changes: hours 0-23 or 0-11, with the AM/PM wheel
	 * visible only in 12-hour mode, and positions recomputed from mCurHours so the selected time
	 * stays the same.
	 */
	private void updateWheelView(){	
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, mAMPMContent);
		mAMPMWheel.setViewAdapter(adapter);
		mAMPMWheel.setVisibleItems(7);
		mAMPMWheel.setCyclic(false);
		mAMPMWheel.setVisibility(is24Hours ? View.GONE : View.VISIBLE);

		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0,is24Hours? 23 : 11, "%02d");
		mHourWheel.setViewAdapter(hourAdapter);
		
		mHourWheel.setCyclic(true);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		mMinWheel.setViewAdapter(minAdapter);
		mMinWheel.setCyclic(true);
		
		mHIndex = TimerUtil.getHourIndex(mCurHours, is24Hours);
		mMinIndex = mCurMinutes;
		mMIndex = TimerUtil.get12HourAMPMIndex(mCurHours);
		
		mAMPMWheel.setCurrentItem(mMIndex);
		mMinWheel.setCurrentItem(mMinIndex);
		mHourWheel.setCurrentItem(mHIndex);	
		
	}

	/**
	 * Also refreshes mCurWeekStr, which isChanged compares with oWeeks.
	 */
	private void updateView() {

		mCurWeekStr = "";
		if(getAppoint() != null && 2 == getAppoint().getRepeat()){
			mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
		}
		mRepeatDayTxt.setText(mCurWeekStr);
	}

	private void updateData() {
		
		if(getAppoint() != null) {
			String hour;
			// Zero-pads so 9:05 becomes "09:05" before conversion.
			if(mCurHours<10){
				hour="0" + String.valueOf(mCurHours);
			}else{
				hour=String.valueOf(mCurHours);
			}
			String minute;
			if(mCurMinutes<10){
				minute="0"+String.valueOf(mCurMinutes);
			}else{
				minute=String.valueOf(mCurMinutes);
			}
			String LOCALtime = hour + ":"+ minute;
			getAppoint().setTime(TimerUtil.toUTCTime(LOCALtime));
			// For repeat 2 the local days are copied into the Appoint and each one is converted
			// using the local time; with no days it returns, keeping the old week list but the new
			// time. Otherwise the list becomes the single UTC day for the time.
			if(2 == getAppoint().getRepeat()){
				if(mWeeks == null || mWeeks.isEmpty()){
					return;
				}
				if(getAppoint().getWeek() == null){
					getAppoint().setWeek(new ArrayList<Integer>());
				} else {
					// The existing list is cleared in place rather than replaced.
					getAppoint().getWeek().clear();
				}
				getAppoint().getWeek().addAll(mWeeks);
				for(int i = 0; i < getAppoint().getWeek().size(); i++) {
					int UTCWeek = TimerUtil.toUTCWeek(LOCALtime,getAppoint().getWeek().get(i));
					getAppoint().getWeek().set(i, UTCWeek);
				}
				Collections.sort(getAppoint().getWeek());
				
			} else {
				List<Integer> tmWeeks = new ArrayList<Integer>();
				tmWeeks.add(TimerUtil.getUTCWeek(LOCALtime));
				getAppoint().setWeek(tmWeeks);
			}
		}
	}

	/**
	 * Hour and AM/PM changes both recompute mCurHours from the hour index and AM/PM index; the
	 * minute index is the minute itself.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		String tag = String.valueOf(wheel.getTag());
		if ("hour".equals(tag)) {
			mHIndex = newValue;
			mCurHours = TimerUtil.get24Hour(mHIndex,is24Hours, mMIndex);
		} else if ("mins".equals(tag)) {
			mCurMinutes = newValue;
		} else if ("ampm".equals(tag)) {
			mMIndex = newValue;
			mCurHours = TimerUtil.get24Hour(mHIndex,is24Hours, mMIndex);
		}
		updateData();
	}
	
	private void jumpToFunction() {
		jumpToFunction(false);
	}

	/**
	 * With dialog true and unsaved changes a dialog is shown, otherwise the screen finishes; the
	 * format preference is saved in both cases.
	 */
	private void jumpToFunction(boolean dialog) {

		if (dialog && isChanged()) {
			showDialog();
		}else{
			finish();
		}
		SharedPreferencesTool.saveBooleanBySharedPreferences(this,IS_12H_KEY, !is24Hours);
	}

	private void jumpToWeekListPage() {

		// Sends a new Appoint built from the current one, carrying the local mWeeks, to
		// RepeatDayActivity; the result returns under REQUEST_CODE.
		Intent intent = new Intent(this, RepeatDayActivity.class);
		Appoint appoint = new Appoint(getAppoint());
		appoint.setWeek(mWeeks);
		intent.putExtra("Appoint", appoint);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.layout_top_left:
			jumpToFunction(true);
			break;
		case R.id.right_part:
			saveData();
			break;
		case R.id.week_layout:
			jumpToWeekListPage();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is applied: the repeat flag is copied, repeat 2 takes the returned days
		// and any other value clears them, then the UTC data and the label are rebuilt.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			Appoint appoint = (Appoint) data.getExtras().get("Appoint");
			getAppoint().setRepeat(appoint.getRepeat());
			if (2 == appoint.getRepeat()) {
				mWeeks.clear();
				mWeeks.addAll(appoint.getWeek());
			}else {
				mWeeks.clear();
			}
			updateData();
			updateView();
		}
	}

	@Override
	public void onBackPressed() {
		jumpToFunction(true);
	}

	private boolean isChanged() {

		// Only the time and the day text count, so switching between 12-hour and 24-hour display
		// alone is not a change.
		return (oHours != mCurHours || oMinutes != mCurMinutes || !oWeeks.equals(mCurWeekStr));
	}

	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.change_dialog_content);
		// Save keeps the screen open until the server replies; discard finishes through
		// jumpToFunction.
		builder.setNegativeButton(R.string.change_dialog_save,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveData();
					}
				});

		builder.setPositiveButton(R.string.change_dialog_discard,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpToFunction();
					}
				});
		builder.create().show();
	}

	private void saveData() {
		showLoad();
		updateTimerToServer(getAppoint());
	}

	private void updateTimerToServer(Appoint appoint) {

		if (appoint == null) {
			return;
		}
		// A negative appointment id selects the add endpoint; any other id selects update.
		String url = (appoint.getApplianceAppointId() < 0) ? "/applianceappoint/addApplianceAppoint" : "/applianceappoint/updateApplianceAppoint";
		RequestUtils.request(url, appoint, this);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch(id) {
		case R.id.toshiba_left:
			is24Hours = true;
			break;
		case R.id.toshiba_right:
			is24Hours = false;
			break;
		}
		updateWheelView();
	}
	/**
	 * Success closes the screen through jumpToFunction, which also stores the format preference.
	 */
	@Override
	public void onSucceed(String TAG, ResultModel model) {

		super.onSucceed(TAG,model);
		hideLoad();
		printLog("onComplete");
		jumpToFunction();

	}

	/**
	 * After a failed save the error is shown and the screen stays open.
	 */
	@Override
	public void onError(MSmartErrorMessage errorMsg) {
		hideLoad();
		printLog("onError");
		showToast(StringUtils.handleErrorMessage(errorMsg));
	}
	@Override
	public void DataReceive(String result) {
		// errCode 0 posts message 99; any other code posts its text as message 0, and codes 3106,
		// 3204 and 3205 also open LoginActivity and finish.
		com.alibaba.fastjson.JSONObject jObject = (com.alibaba.fastjson.JSONObject) JSONObject.parse(result);
		if (!jObject.containsKey("errCode")){
			return;
		}
		int errorCode = jObject.getInteger("errCode");
		if (errorCode == 0 ) {
			UIHandler.sendEmptyMessage(99);
		} else {
			UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errorCode)).sendToTarget();
			if (errorCode == 3106 || errorCode == 3204 || errorCode == 3205){
				Intent intent = new Intent(TimerNewActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * mAppoint is the working appointment sent to the server; mOriginAppoint is the one passed in,
	 * the same object when editing.
	 */
	private Appoint mAppoint;
	private Appoint mOriginAppoint;

	public Appoint getAppoint() {
		return mAppoint;
	}

	public void setAppoint(Appoint appoint) {
		this.mAppoint = appoint;
	}

	public Appoint getOriginAppoint() {
		return mOriginAppoint;
	}

	public void setOriginAppoint(Appoint originAppoint) {
		this.mOriginAppoint = originAppoint;
	}


}
