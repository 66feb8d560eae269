/*
 * Lets the user toggle the seven repeat days of the power-on timer and writes the choice back into
 * the static Content state. On open it ticks the days whose labels occur in Content.set_on_week,
 * or in Content.on_week when that is null, but only for an existing appointment flagged as
 * repeating. Each row tap flips one boolean and its tick icon together. Leaving through the
 * top-left button or the back key rebuilds the week string from the booleans, stores it in
 * set_on_week, updates the repeat flags and returns result code 200; the right-hand button closes
 * without saving.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mideatest.network.Content;
import com.inventor.R;

/**
 * 智能定时器开启重复界面
 */
public class TimerRepeatActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tick icons for Monday to Sunday; each is VISIBLE exactly when the matching day flag below is
	 * true.
	 */
	private ImageView iv_Monday_register_icon;
	private ImageView iv_Tuesday_register_icon;
	private ImageView iv_Wednesday_register_icon;
	private ImageView iv_Thursday_register_icon;
	private ImageView iv_Friday_register_icon;
	private ImageView iv_Saturday_register_icon;
	private ImageView iv_Sunday_register_icon;

	/**
	 * Localised day labels; the week strings are plain concatenations of these, so membership is
	 * tested by substring search.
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
	 * Selection state for each day, starting false; these flags, not the icons, are what the save
	 * step reads.
	 */
	boolean isMonday;
	boolean isTuesday;
	boolean isWednesday;
	boolean isThursday;
	boolean isFriday;
	boolean isSaturday;
	boolean isSunday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timer_repeat);
		super.onCreate(savedInstanceState);
		// 初始化动作栏
		initTitle(R.string.Repeat);
		initTopLeft(true, R.drawable.icon_back);
		initview();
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

		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
		RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.layout2);
		RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);
		RelativeLayout layout4 = (RelativeLayout) findViewById(R.id.layout4);
		RelativeLayout layout5 = (RelativeLayout) findViewById(R.id.layout5);
		RelativeLayout layout6 = (RelativeLayout) findViewById(R.id.layout6);
		RelativeLayout layout7 = (RelativeLayout) findViewById(R.id.layout7);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		iv_Monday_register_icon = (ImageView) findViewById(R.id.Monday_register_icon);
		iv_Tuesday_register_icon = (ImageView) findViewById(R.id.Tuesday_register_icon);
		iv_Wednesday_register_icon = (ImageView) findViewById(R.id.Wednesday_register_icon);
		iv_Thursday_register_icon = (ImageView) findViewById(R.id.Thursday_register_icon);
		iv_Friday_register_icon = (ImageView) findViewById(R.id.Friday_register_icon);
		iv_Saturday_register_icon = (ImageView) findViewById(R.id.Saturday_register_icon);
		iv_Sunday_register_icon = (ImageView) findViewById(R.id.Sunday_register_icon);

		// With no appointment, or one not set to repeat, every day starts unticked, so leaving
		// without taps saves an empty week.
		if (Content.on_appoint != null) {

			if (Content.on_appoint.isRepeat()) {
				// set_on_week, the selection last saved from this screen, takes priority over
				// on_week, the appointment's stored week.
				if (Content.set_on_week != null) {
					// indexOf finds a label anywhere in the string, so a stored week made of the
					// Mon and Fri labels ticks Monday and Friday.
					if (Content.set_on_week.indexOf(Mon) != -1) {
						iv_Monday_register_icon.setVisibility(View.VISIBLE);
						isMonday = true;
					}
					if (Content.set_on_week.indexOf(Tues) != -1) {
						iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
						isTuesday = true;
					}
					if (Content.set_on_week.indexOf(Wed) != -1) {
						iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
						isWednesday = true;
					}
					if (Content.set_on_week.indexOf(Thur) != -1) {
						iv_Thursday_register_icon.setVisibility(View.VISIBLE);
						isThursday = true;
					}
					if (Content.set_on_week.indexOf(Fri) != -1) {
						iv_Friday_register_icon.setVisibility(View.VISIBLE);
						isFriday = true;
					}
					if (Content.set_on_week.indexOf(Sat) != -1) {
						iv_Saturday_register_icon.setVisibility(View.VISIBLE);
						isSaturday = true;
					}
					if (Content.set_on_week.indexOf(Sun) != -1) {
						iv_Sunday_register_icon.setVisibility(View.VISIBLE);
						isSunday = true;
					}
				} else if (Content.on_week != null) {
					if (Content.on_week.indexOf(Mon) != -1) {
						iv_Monday_register_icon.setVisibility(View.VISIBLE);
						isMonday = true;
					}
					if (Content.on_week.indexOf(Tues) != -1) {
						iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
						isTuesday = true;
					}
					if (Content.on_week.indexOf(Wed) != -1) {
						iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
						isWednesday = true;
					}
					if (Content.on_week.indexOf(Thur) != -1) {
						iv_Thursday_register_icon.setVisibility(View.VISIBLE);
						isThursday = true;
					}
					if (Content.on_week.indexOf(Fri) != -1) {
						iv_Friday_register_icon.setVisibility(View.VISIBLE);
						isFriday = true;
					}
					if (Content.on_week.indexOf(Sat) != -1) {
						iv_Saturday_register_icon.setVisibility(View.VISIBLE);
						isSaturday = true;
					}
					if (Content.on_week.indexOf(Sun) != -1) {
						iv_Sunday_register_icon.setVisibility(View.VISIBLE);
						isSunday = true;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_top_left:

			// The week string is rebuilt in fixed Monday-to-Sunday order whatever the tap order,
			// e.g. tapping Friday then Monday yields the Mon label followed by the Fri label.
			StringBuilder sb = new StringBuilder();
			sb.append("");
			if (isMonday) {
				sb.append(Mon);
			}
			if (isTuesday) {
				sb.append(Tues);
			}
			if (isWednesday) {
				sb.append(Wed);
			}
			if (isThursday) {
				sb.append(Thur);
			}
			if (isFriday) {
				sb.append(Fri);
			}
			if (isSaturday) {
				sb.append(Sat);
			}
			if (isSunday) {
				sb.append(Sun);
			}
			Content.set_on_week = sb.toString();

			// A non-empty week marks the timer as repeating; an empty one clears both repeat flags
			// and blanks on_week as well.
			if (!Content.set_on_week.equals("")) {
				Content.set_on_week_is_repeat = true;
				if(Content.on_appoint!=null){

					Content.on_appoint.setRepeat(true);
				}
			} else {
				Content.set_on_week_is_repeat = false;
				if(Content.on_appoint!=null){
					Content.on_appoint.setRepeat(false);
				}
				Content.on_week = "";

			}
			Intent set_on_week_Intent = new Intent(TimerRepeatActivity.this,
					TimerActivity.class);
			// Result code 200 is returned with an intent naming TimerActivity; the week itself
			// travels through Content, not through intent extras.
			setResult(200, set_on_week_Intent);
			finish();		
			break;

		case R.id.right_part:
			// Closes without touching Content or setting a result, so the selection made here is
			// discarded.
			finish();
			break;

		// layout1 to layout7 map to Monday through Sunday; each tap flips the flag and shows or
		// hides the tick so both stay in step.
		case R.id.layout1:
			if (isMonday) {
				iv_Monday_register_icon.setVisibility(View.GONE);
				isMonday = false;
			} else {
				iv_Monday_register_icon.setVisibility(View.VISIBLE);
				isMonday = true;
			}
			break;

		case R.id.layout2:
			if (isTuesday) {
				iv_Tuesday_register_icon.setVisibility(View.GONE);
				isTuesday = false;
			} else {
				iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
				isTuesday = true;
			}
			break;
		case R.id.layout3:
			if (isWednesday) {
				iv_Wednesday_register_icon.setVisibility(View.GONE);
				isWednesday = false;
			} else {
				iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
				isWednesday = true;
			}
			break;
		case R.id.layout4:
			if (isThursday) {
				iv_Thursday_register_icon.setVisibility(View.GONE);
				isThursday = false;
			} else {
				iv_Thursday_register_icon.setVisibility(View.VISIBLE);
				isThursday = true;
			}
			break;
		case R.id.layout5:
			if (isFriday) {
				iv_Friday_register_icon.setVisibility(View.GONE);
				isFriday = false;
			} else {
				iv_Friday_register_icon.setVisibility(View.VISIBLE);
				isFriday = true;
			}
			break;
		case R.id.layout6:
			if (isSaturday) {
				iv_Saturday_register_icon.setVisibility(View.GONE);
				isSaturday = false;
			} else {
				iv_Saturday_register_icon.setVisibility(View.VISIBLE);
				isSaturday = true;
			}
			break;
		case R.id.layout7:
			if (isSunday) {
				iv_Sunday_register_icon.setVisibility(View.GONE);
				isSunday = false;
			} else {
				iv_Sunday_register_icon.setVisibility(View.VISIBLE);
				isSunday = true;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Repeats the top-left save step, so the back key also keeps the selection and returns
		// result code 200.
		StringBuilder sb = new StringBuilder();
		sb.append("");
		if (isMonday) {
			sb.append(Mon);
		}
		if (isTuesday) {
			sb.append(Tues);
		}
		if (isWednesday) {
			sb.append(Wed);
		}
		if (isThursday) {
			sb.append(Thur);
		}
		if (isFriday) {
			sb.append(Fri);
		}
		if (isSaturday) {
			sb.append(Sat);
		}
		if (isSunday) {
			sb.append(Sun);
		}
		Content.set_on_week = sb.toString();

		if (!Content.set_on_week.equals("")) {
			Content.set_on_week_is_repeat = true;
			if (Content.on_appoint != null) {
				Content.on_appoint.setRepeat(true);
			}
		} else {
			Content.set_on_week_is_repeat = false;
			if (Content.on_appoint != null) {
				Content.on_appoint.setRepeat(false);
			}
			Content.on_week = "";

		}
		Intent set_on_week_Intent = new Intent(TimerRepeatActivity.this,
				TimerActivity.class);
		setResult(200, set_on_week_Intent);
		finish();
	}
}
