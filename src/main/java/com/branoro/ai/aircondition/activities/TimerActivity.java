/*
 * Lets the user pick a time on two cyclic wheels and a set of repeat days, then sends one timer
 * appointment for the current device through BusinessApi. It adds a new appointment when
 * Content.on_appoint is null and updates that appointment otherwise. Shared static fields in
 * Content carry the stored appointment (on_appoint), its day text (on_week) and the day text
 * chosen in TimerRepeatActivity (set_on_week). The wheels keep curHours and curMinutes current,
 * and the OK button turns them into "HH:mm" and the chosen days into digits 1 to 7. Server replies
 * reach the screen through UIHandler, which either stores the result and returns to
 * FunctionActivity or shows an error.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.DeviceAppoint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimerActivity extends BaseActivity {
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	/**
	 * Selected time in 24-hour form, hours 0-23 and minutes 0-59, seeded in onCreate and then kept
	 * in step with the wheels.
	 */
	private int curHours,curMinutes;
	/**
	 * Localized day names, used both for display and for finding the chosen days inside
	 * Content.set_on_week by substring search.
	 */
	private String Mon,Tues,Wed,Thur,Fri,Sat,Sun;
	private String Everyday;
	/**
	 * The appointment being sent; it becomes Content.on_appoint only after the server reports
	 * success.
	 */
	private DeviceAppoint set_on_appoint;
	String MonTuesWedThurFriSatSun;
	private boolean mIsChoose = false;
	private TextView tv_time_repeat_day;
	private Handler UIHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timer);
		super.onCreate(savedInstanceState);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.Timeron);
		initTopRight(true, 1, R.string.ok);
		// Message 0 carries an error text in obj and message 99 marks success; hideLoad runs after
		// either one and closes the loading view opened before the request.
		UIHandler=new Handler(){
			@Override
		    public void handleMessage(Message msg) {
		    	super.handleMessage(msg);
		    	switch(msg.what)
		    	{
		    	case 0:
		    		Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
		    		// On failure the unsent object is dropped by pointing back at the stored
		    		// appointment.
		    		set_on_appoint=Content.on_appoint;
		    		 break;
		    	case 99:
		    		Content.on_appoint=set_on_appoint;
		    		Intent intent = new Intent(TimerActivity.this, FunctionActivity.class);
		    		startActivity(intent);	
		    		finish();
		    		break;
		    	}
		    	hideLoad();
		    }
		};
		initview();
		
		final WheelView hours = (WheelView) findViewById(R.id.hour);
		// Items start at 0, so an item index equals the hour or minute value, which lets
		// setCurrentItem(curHours) position the wheel directly.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		final WheelView mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);

		SharedPreferencesTool.getStringBySharedPreferences(TimerActivity.this, "userLogin", "0");

		Calendar c = Calendar.getInstance();
		// With no stored appointment the wheels start at the current local time; otherwise "H:mm"
		// is split at the colon, so "07:30" gives 7 and 30, and a time without ':' makes substring
		// throw.
		if(Content.on_appoint == null){
			curHours = c.get(Calendar.HOUR_OF_DAY);
			curMinutes = c.get(Calendar.MINUTE);
		}
		else{
			String time=Content.on_appoint.getTime();
			int h=time.indexOf(":");
			curHours =Integer.parseInt(time.substring(0,h));
			curMinutes =Integer.parseInt(time.substring(h+1,time.length()));
		}
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);
										
		// Registered after the initial positions are set; from here on each scroll overwrites
		// curHours or curMinutes.
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
	}
	/**
	 * Loads the day strings and shows the stored repeat days only when the stored appointment
	 * repeats, using the Everyday label when on_week equals the full-week string; otherwise the
	 * label stays empty.
	 */
	private void initview() {
		MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
		Mon = getResources().getString(R.string.Mon);
		Tues = getResources().getString(R.string.Tues);
		Wed = getResources().getString(R.string.Wed);
		Thur = getResources().getString(R.string.Thur);
		Fri = getResources().getString(R.string.Fri);
		Sat = getResources().getString(R.string.Sat);
		Sun = getResources().getString(R.string.Sun);
		Everyday = getResources().getString(R.string.Everyday);
		tv_time_repeat_day=(TextView)findViewById(R.id.time_repeat_day);
		tv_time_repeat_day.setText("");
	
		if(Content.on_appoint==null || Content.on_week==null){

		}else{
			
				if(Content.on_week.equals(MonTuesWedThurFriSatSun)){
					if(Content.on_appoint.isRepeat())
					{
						tv_time_repeat_day.setText(Everyday);
					}
				}else{
					if(Content.on_appoint.isRepeat())
					{
						tv_time_repeat_day.setText(Content.on_week);
					}
				}
		}
	}
	/**
	 * One listener type serves both wheels, so the label picks the field; newValue is the item
	 * index, which equals the value.
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(label.equals("hour")){
					curHours = newValue;
					Log.i("tag", "curHours=" +curHours);
				}else if(label.equals("min")){
					curMinutes = newValue;
					Log.i("tag", "curMinutes=" +curMinutes);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.layout_top_left:
			Intent intent = new Intent(TimerActivity.this, FunctionActivity.class);
			startActivity(intent);	
			finish();
			break;
		case R.id.right_part:
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			Date creatdate = new Date(System.currentTimeMillis());
			formatter.format(creatdate);
			formatter.setTimeZone(TimeZone.getDefault());
			formatter.format(creatdate);
			String hour,min;
			// Zero-pads to two digits, so 7 becomes "07" and 15 stays "15", giving times such as
			// "07:05".
			if(curHours<10){
				hour="0"+String.valueOf(curHours);
			}
			else{
				hour=String.valueOf(curHours);
			}
			if(curMinutes<10){
				min="0"+String.valueOf(curMinutes);
			}else
			{
				min=String.valueOf(curMinutes);
			}
			// Without a current user and device only a toast is shown; no request is sent and no
			// loading view is opened.
			if(Content.currUser==null||Content.currDevice==null){
				Toast.makeText(TimerActivity.this,R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
				return;
			}else
			{
			StringBuilder sb=new StringBuilder();
			sb.append("");
			
			// Each day name found in set_on_week appends its digit in Monday-first order, so the
			// result is ascending whatever the text order; a text with the Mon and Fri names gives
			// "15", and a null text gives "".
			if(Content.set_on_week!=null){
				if(Content.set_on_week.indexOf(Mon)!=-1){
					sb.append("1");
				}
				if(Content.set_on_week.indexOf(Tues)!=-1){
					sb.append("2");
				}
				if(Content.set_on_week.indexOf(Wed)!=-1){
					sb.append("3");
				}
				if(Content.set_on_week.indexOf(Thur)!=-1){
					sb.append("4");
				}
				if(Content.set_on_week.indexOf(Fri)!=-1){
					sb.append("5");
				}
				if(Content.set_on_week.indexOf(Sat)!=-1){
					sb.append("6");
				}
				if(Content.set_on_week.indexOf(Sun)!=-1){
					sb.append("7");
				}
			}
			
			String change_week=sb.toString();
			Log.d("tag", "Content.set_on_week="+Content.set_on_week);
			Log.d("tag", "change_week="+change_week);
			// Exceptions from showLoad are swallowed so the request is still sent.
			try{
				showLoad();
			}catch(Exception e){}
			// A new appointment is added. An existing one is updated through a new object that
			// keeps its appointment id, so Content.on_appoint changes only after the server accepts.
			if(Content.on_appoint==null){
				set_on_appoint = new DeviceAppoint();
				set_on_appoint.setApplianceId(Content.currDevice.getApplianceId());
				set_on_appoint.setWeek(change_week);
				set_on_appoint.setTime(hour+":"+min);
				set_on_appoint.setSwitcher(true);
				set_on_appoint.setStatus(true);
				// Repeat is true only when the repeat label shows text, that is when repeating
				// days were loaded or chosen.
				if(tv_time_repeat_day.equals("")){
					set_on_appoint.setRepeat(false);
				}else if("".equals(tv_time_repeat_day.getText().toString())){
					set_on_appoint.setRepeat(false);
				}
				else{
					set_on_appoint.setRepeat(true);
				}	
				BusinessApi.getInstance().addDeviceAppoint(set_on_appoint, new ResponseHandler() {
					
					@Override
					public void DataReceive(String result) {
						com.alibaba.fastjson.JSONObject jObject = (com.alibaba.fastjson.JSONObject) JSONObject.parse(result);
						if (!jObject.containsKey("errCode")){
							return;
						}
						int errorCode = jObject.getInteger("errCode");
						jObject.getString("errMsg");
						// errCode 0 posts message 99; any other code posts its text as message 0,
						// and codes 3106, 3204 and 3205 also open LoginActivity and close this
						// screen.
						if (errorCode == 0 ) {
							UIHandler.sendEmptyMessage(99);
						} else {
							UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errorCode)).sendToTarget();
							if (errorCode == 3106 || errorCode == 3204 || errorCode == 3205){
								Intent intent = new Intent(TimerActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}
				});
			}else {
				set_on_appoint = new DeviceAppoint();
				set_on_appoint.setApplianceId(Content.currDevice.getApplianceId());
				// Carrying the existing appointment id makes the server update that record rather
				// than add one.
				set_on_appoint.setApplianceAppointId(Content.on_appoint.getApplianceAppointId());
				set_on_appoint.setWeek(change_week);
				set_on_appoint.setTime(hour + ":" + min);
				set_on_appoint.setSwitcher(true);
				set_on_appoint.setStatus(true);
				// For an update, repeat is false when set_on_week is exactly empty or the label is
				// empty; a null set_on_week falls through to the label check.
				if("".equals(Content.set_on_week)){
					set_on_appoint.setRepeat(false);
				}else if("".equals(tv_time_repeat_day.getText().toString())){
					set_on_appoint.setRepeat(false);
				}
				else{
					set_on_appoint.setRepeat(true);
				}			
				BusinessApi.getInstance().updateDeviceAppoint(set_on_appoint, new ResponseHandler() {
					
					@Override
					public void DataReceive(String result) {
						com.alibaba.fastjson.JSONObject jObject = (com.alibaba.fastjson.JSONObject) JSONObject.parse(result);
						if (!jObject.containsKey("errCode")){
							return;
						}
						int errorCode = jObject.getInteger("errCode");
						jObject.getString("errMsg");
						if (errorCode == 0 ) {
							UIHandler.sendEmptyMessage(99);
						} else {
							UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errorCode)).sendToTarget();
							if (errorCode == 3106 || errorCode == 3204 || errorCode == 3205){
								Intent intent = new Intent(TimerActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}
				});
				
			}}
			
			break;
			
		case R.id.time_rl:
			Intent intent1 = new Intent(TimerActivity.this, TimerRepeatActivity.class);
			// Request code 100 pairs with onActivityResult, which reacts only to result code 200.
			startActivityForResult(intent1, 100);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The label is cleared and then set to Everyday for the full-week string, or to the chosen
		// text itself; an empty choice leaves it blank.
		if(requestCode==100&&resultCode==200)
		{
			if(Content.set_on_week!=null){
				tv_time_repeat_day.setText("");
				if(Content.set_on_week.equals(MonTuesWedThurFriSatSun)){
					if(!"".equals(Content.set_on_week)){
						tv_time_repeat_day.setText(Everyday);
					}
				}else{
					if(!"".equals(Content.set_on_week)){
						tv_time_repeat_day.setText(Content.set_on_week);
					}
				}
			}
		}
	}
	/**
	 * Back behaves like the top-left button: it opens FunctionActivity and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(TimerActivity.this, FunctionActivity.class);
		startActivity(intent);	
		finish();
	}
}
