/*
 * Lets the user pick a power-off time on two wheels and a set of repeat days, then creates or
 * updates a device appointment through BusinessApi. Static state in Content carries data between
 * screens: off_appoint and off_week seed the wheels and the repeat label, and set_off_week, filled
 * by the repeat screen, is turned into day digits on save. Server replies arrive in
 * ResponseHandler callbacks, which only post messages to UIHandler. Message 99 publishes the saved
 * appointment to Content.off_appoint and returns to FunctionActivity; message 0 shows the error
 * text.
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

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 关机定时界面
 */
public class TimerOffActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Localised label for the whole week; when a stored week string equals it, the screen shows
	 * the Everyday label instead of the list of days.
	 */
	String MonTuesWedThurFriSatSun; // 周一至周日
	private String Mon; // 周一
	private String Tues; // 周二
	private String Wed; // 周三
	private String Thur; // 周四
	private String Fri; // 周五
	private String Sat; // 周六
	private String Sun; // 周日
	private String Everyday;
	/**
	 * Built fresh on every save and copied into Content.off_appoint only when the server answers
	 * with errCode 0, so a failed save leaves the stored appointment as it was.
	 */
	private DeviceAppoint set_off_appoint;
	/**
	 * Selected hour (0–23) and minute (0–59); both wheel adapters start at 0, so each value is
	 * also the wheel's item index, e.g. item 7 shows "07".
	 */
	private int curHours, curMinutes;
	private TextView tv_time_repeat_day;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	/**
	 * Created in onCreate with no looper argument, so it handles messages on the main thread;
	 * toasts, navigation and hideLoad therefore run there even though the network callbacks post
	 * to it.
	 */
	private Handler UIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timer);
		super.onCreate(savedInstanceState);
		// 初始化动作栏
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.Timeroff);
		initTopRight(true, 1, R.string.ok);
		UIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case 0:
					Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
					break;
				
				case 99:
					// Publishing the saved appointment lets the next visit to this screen start
					// from its time and id and take the update path.
					Content.off_appoint=set_off_appoint;
					Intent intent= new Intent(TimerOffActivity.this,FunctionActivity.class);
					startActivity(intent);
					TimerOffActivity.this.finish();
					break;
                }
				hideLoad();
            }
		};
		// Runs before any click can arrive because it loads the day labels that the save step
		// matches against set_off_week.
		initview();
		WheelView hours = (WheelView) findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		WheelView mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);

		SharedPreferencesTool.getStringBySharedPreferences(TimerOffActivity.this,
				"userLogin", "0");
				// 设置默认时间
				Calendar c = Calendar.getInstance();
				// With no stored appointment the wheels start at the current time; otherwise the
				// stored time must contain a colon, e.g. "07:45" splits into hour 7 and minute 45.
				if (Content.off_appoint == null) {
					curHours = c.get(Calendar.HOUR_OF_DAY);
					curMinutes = c.get(Calendar.MINUTE);
				} else {
					String curTime = Content.off_appoint.getTime();					
					int index = curTime.indexOf(":");
					curHours = Integer.parseInt(curTime.substring(0, index));
					curMinutes = Integer.parseInt(curTime.substring(index + 1,
							curTime.length()));
				}
				hours.setCurrentItem(curHours);
				mins.setCurrentItem(curMinutes);

		// Without these listeners curHours and curMinutes would keep their starting values and the
		// save would send the initial time.
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
	}

	private void initview() {
		MonTuesWedThurFriSatSun = getResources().getString(
				R.string.MonTuesWedThurFriSatSun);
		Mon = getResources().getString(R.string.Mon);
		Tues = getResources().getString(R.string.Tues);
		Wed = getResources().getString(R.string.Wed);
		Thur = getResources().getString(R.string.Thur);
		Fri = getResources().getString(R.string.Fri);
		Sat = getResources().getString(R.string.Sat);
		Sun = getResources().getString(R.string.Sun);
		Everyday = getResources().getString(R.string.Everyday);

		tv_time_repeat_day = (TextView) findViewById(R.id.time_repeat_day);

		tv_time_repeat_day.setText("");
		// The repeat label is shown only for a stored appointment flagged as repeating; a week
		// equal to the full-week label shows as Everyday, any other week string as is.
		if (Content.off_appoint != null && Content.off_week != null) {
			if (Content.off_week.equals(MonTuesWedThurFriSatSun)) {
				if (Content.off_appoint.isRepeat()) {
					tv_time_repeat_day.setText(Everyday);
				}
			} else {
				if (Content.off_appoint.isRepeat()) {
					tv_time_repeat_day.setText(Content.off_week);
				}				
			}
		}
	}

	/**
	 * Adds a changing listener to the wheel that stores the selected hour or minute
	 *
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            "hour" or "min"
	 */
	private void addChangingListener(final WheelView wheel, final String label) {		
		// newValue is the item index, which equals the hour or minute because the adapters start
		// at 0; any label other than "hour" or "min" changes nothing.
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (label.equals("hour")) {
					curHours = newValue;
					Log.i("tag", "curHours=" + curHours);
				} else if (label.equals("min")) {
					curMinutes = newValue;
					Log.i("tag", "curMinutes=" + curMinutes);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_top_left:
			// 返回功能界面
			Intent intentFun = new Intent(TimerOffActivity.this, FunctionActivity.class);
			startActivity(intentFun);
			finish();
			break;
		// 关机定时器开启
		case R.id.right_part:
			// 不足两位时前面补0
			String hour = "";
			String min = "";
			// Pads to two digits, e.g. hour 7 and minute 5 become "07" and "05", giving the time
			// "07:05".
			if (curHours < 10) {
				hour = "0" + String.valueOf(curHours);
			} else {
				hour = String.valueOf(curHours);
			}
			if (curMinutes < 10) {
				min = "0" + String.valueOf(curMinutes);
			} else {
				min = String.valueOf(curMinutes);
			}
            // 判断设备是否离线
            if (Content.currUser == null || Content.currDevice == null) {
                // This check comes before showLoad, so with no user or device nothing is sent and
                // no loading dialog appears.
                Toast.makeText(TimerOffActivity.this,
                        R.string.Deviceisnotconnected, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

			// 判断设置的重复是哪天,并传过去对应的日期值
			StringBuilder sb = new StringBuilder();
			sb.append("");
			// Each day label found anywhere in set_off_week adds its digit, always in
			// Monday-to-Sunday order: labels for Wed and Mon give "13", the full week gives
			// "1234567", and a null set_off_week gives an empty string.
			if (Content.set_off_week != null) {
				final int setMon = 1; // 周一
				final int setTue =  2; // 周二
				final int setWed =  3; // 周三
				final int setThur =  4; // 周四
				final int setFri =  5; // 周五
				final int setSat =  6; // 周六
				final int setSun = 7; // 周日
				if (Content.set_off_week.indexOf(Mon) != -1) {
					sb.append(setMon);
				}
				if (Content.set_off_week.indexOf(Tues) != -1) {
					sb.append(setTue);
				}
				if (Content.set_off_week.indexOf(Wed) != -1) {
					sb.append(setWed);
				}
				if (Content.set_off_week.indexOf(Thur) != -1) {
					sb.append(setThur);
				}
				if (Content.set_off_week.indexOf(Fri) != -1) {
					sb.append(setFri);
				}
				if (Content.set_off_week.indexOf(Sat) != -1) {
					sb.append(setSat);
				}
				if (Content.set_off_week.indexOf(Sun) != -1) {
					sb.append(setSun);
				}
				
			}
			final String week = sb.toString();
			// 显示loading框

                try {
					showLoad();
                } catch (Exception e) {
                    // 忽略loading框显示失败
                }
			Log.i("testLog", hour + ":" + min);

			// No stored appointment means a create call; otherwise the update path carries the
			// stored appointment id.
			if (Content.off_appoint == null) {
				set_off_appoint = new DeviceAppoint();
				set_off_appoint.setApplianceId(Content.currDevice
						.getApplianceId());
				set_off_appoint.setWeek(week);
				set_off_appoint.setTime(hour + ":" + min);
				set_off_appoint.setSwitcher(false);
				set_off_appoint.setStatus(true);

				// Repeat is true only when the repeat label shows text, that is after days were
				// picked or the stored appointment repeats.
				if (tv_time_repeat_day.equals("")
						|| "".equals(tv_time_repeat_day.getText().toString())) {
					set_off_appoint.setRepeat(false);
				} else {
					set_off_appoint.setRepeat(true);
				}

				BusinessApi.getInstance().addDeviceAppoint(set_off_appoint,
						new ResponseHandler() {
							@Override
							public void DataReceive(String result) {
								JSONObject obj = (JSONObject) JSONObject
										.parse(result);
								// A reply without errCode returns without posting a message, so
								// hideLoad is not reached for it.
								if (!obj.containsKey("errCode")) {
									return;
								}
								int errCode = obj.getInteger("errCode");
								obj.getString("errMsg");
								// Code 0 is success; any other code shows its text through message
								// 0, and that toast is queued before the jump to LoginActivity for
								// the codes listed below.
								switch (errCode) {
								case 0:
									UIHandler.sendEmptyMessage(99);
									break;
								default:
									UIHandler.obtainMessage(0,
											StringUtils.errorCodeToString(errCode))
											.sendToTarget();
									// 遇到这些错误码时跳转到登录界面
									switch (errCode) {
									case 3106:
									case 3204:
									case 3205:
										Intent intent = new Intent(
												TimerOffActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
										break;
									default:
										break;
									}

								}
							}
						});
			} else {
				// A new object that keeps the appointment id, so Content.off_appoint changes only
				// after the server accepts (message 99).
				set_off_appoint = new DeviceAppoint();
				set_off_appoint.setApplianceId(Content.currDevice
						.getApplianceId());
				set_off_appoint.setApplianceAppointId(Content.off_appoint
						.getApplianceAppointId());
				set_off_appoint.setWeek(week);
				set_off_appoint.setTime(hour + ":" + min);
				set_off_appoint.setSwitcher(false);
				set_off_appoint.setStatus(true);
				// Repeat is false when the repeat screen left an empty week string or the label is
				// blank; a null set_off_week falls through to the label check.
				if ("".equals(Content.set_off_week)
						|| "".equals(tv_time_repeat_day.getText().toString())) {
					set_off_appoint.setRepeat(false);
				} else {
					set_off_appoint.setRepeat(true);
				}

				BusinessApi.getInstance().updateDeviceAppoint(set_off_appoint,
						new ResponseHandler() {
							@Override
							public void DataReceive(String result) {
								JSONObject obj = (JSONObject) JSONObject
										.parse(result);
								if (!obj.containsKey("errCode")) {
									return;
								}
								int errCode = obj.getInteger("errCode");
								obj.getString("errMsg");
								switch (errCode) {
								case 0:
									UIHandler.sendEmptyMessage(99);
									break;
								default:
									UIHandler.obtainMessage(0,
											StringUtils.errorCodeToString(errCode))
											.sendToTarget();
									// 遇到这些错误码时跳转到登录界面
									switch (errCode) {
									case 3106:
									case 3204:
									case 3205:
										Intent intent = new Intent(
												TimerOffActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
										break;
									default:
										break;
									}
								}
							}
						});
			}
			break;
		// 重复
		case R.id.time_rl:
			Intent intent = new Intent(this, TimerRepeatOffActivity.class);
			startActivityForResult(intent, 300);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 400 for request 300 with a non-null set_off_week refreshes the label:
		// the full-week string shows Everyday, an empty string leaves it blank, and any other
		// string is shown as is.
		if (requestCode == 300 && resultCode == 400
				&& Content.set_off_week != null) {
			tv_time_repeat_day.setText("");
			if (Content.set_off_week.equals(MonTuesWedThurFriSatSun)) {
				if (!"".equals(Content.set_off_week)) {
					tv_time_repeat_day.setText(Everyday);
				}
			} else {
				if (!"".equals(Content.set_off_week)) {
					tv_time_repeat_day.setText(Content.set_off_week);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 返回功能界面
		Intent intentFun = new Intent(TimerOffActivity.this, FunctionActivity.class);
		startActivity(intentFun);
		finish();
	}

}
