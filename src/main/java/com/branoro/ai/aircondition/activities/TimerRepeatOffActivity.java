/*
 * Lets the user pick the weekdays on which the off timer repeats, shown as one tappable row and
 * check icon per day. On creation, if the shared off appointment is marked repeating, the day
 * flags and icons are preset by searching a stored week string for each localized day name. Taps
 * flip one day at a time. Confirming with the top-left control or the back key joins the chosen
 * names in Monday-to-Sunday order, stores the result in the static Content fields, and returns
 * result code 400 to TimerActivity. Only the top-left path also writes the string to
 * SharedPreferences.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;

public class TimerRepeatOffActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * One flag per day, always set together with its icon's visibility. The result string is
	 * rebuilt from these flags alone, not from the icons.
	 */
	boolean isMonday,isSunday,isTuesday,isWednesday,isThursday,isFriday,isSaturday;
	private ImageView iv_Monday_register_icon,iv_Tuesday_register_icon,iv_Wednesday_register_icon,iv_Thursday_register_icon,iv_Friday_register_icon,iv_Saturday_register_icon,iv_Sunday_register_icon;
	String MonTuesWedThurFriSatSun;
	private String Mon;
	private String Tues;
	private String Wed;
	private String Thur;
	private String Fri;
	private String Sat;
	private String Sun;
	private String Everyday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timer_repeat);
		super.onCreate(savedInstanceState);
		initTitle(R.string.Repeat);//初始化title
		initTopLeft(true, R.drawable.icon_back);
		initview();
	}

	/**
	 * Localized day names must be loaded before the stored week string is parsed, because days are
	 * recognized by finding these exact strings in it.
	 */
	private void initview() {
		MonTuesWedThurFriSatSun=this.getResources().getString(R.string.MonTuesWedThurFriSatSun);
		Mon=this.getResources().getString(R.string.Mon);
		Tues=this.getResources().getString(R.string.Tues);
		Wed=this.getResources().getString(R.string.Wed);
		Thur=this.getResources().getString(R.string.Thur);
		Fri=this.getResources().getString(R.string.Fri);
		Sat=this.getResources().getString(R.string.Sat);
		Sun=this.getResources().getString(R.string.Sun);
		Everyday=this.getResources().getString(R.string.Everyday);

		RelativeLayout layout1=(RelativeLayout) this.findViewById(R.id.layout1);
		RelativeLayout layout2=(RelativeLayout) this.findViewById(R.id.layout2);
		RelativeLayout layout3=(RelativeLayout) this.findViewById(R.id.layout3);
		RelativeLayout layout4=(RelativeLayout) this.findViewById(R.id.layout4);
		RelativeLayout layout5=(RelativeLayout) this.findViewById(R.id.layout5);
		RelativeLayout layout6=(RelativeLayout) this.findViewById(R.id.layout6);
		RelativeLayout layout7=(RelativeLayout) this.findViewById(R.id.layout7);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		
		iv_Monday_register_icon=(ImageView) this.findViewById(R.id.Monday_register_icon);
		iv_Tuesday_register_icon=(ImageView) this.findViewById(R.id.Tuesday_register_icon);
		iv_Wednesday_register_icon=(ImageView) this.findViewById(R.id.Wednesday_register_icon);
		iv_Thursday_register_icon=(ImageView) this.findViewById(R.id.Thursday_register_icon);
		iv_Friday_register_icon=(ImageView) this.findViewById(R.id.Friday_register_icon);
		iv_Saturday_register_icon=(ImageView) this.findViewById(R.id.Saturday_register_icon);
		iv_Sunday_register_icon=(ImageView) this.findViewById(R.id.Sunday_register_icon);
		// The days are preset only when an off appointment exists and repeats. Otherwise every
		// flag keeps its default of false and every icon keeps its layout visibility.
		if(Content.off_appoint!=null&&Content.off_appoint.isRepeat()==true)
		{
			// A string saved earlier from this screen (set_off_week) takes precedence over
			// off_week. Presence is tested by null, so an empty saved string wins and leaves every
			// day unselected.
			if(null!=Content.set_off_week)
			{
				String week_str=Content.set_off_week;
				// Each day is matched by substring search, so order and separators do not matter.
				// For example, a stored Mon+Fri concatenation sets only isMonday and isFriday.
				int mon_index=week_str.indexOf(Mon);
				int tues_index=week_str.indexOf(Tues);
				int wed_index=week_str.indexOf(Wed);
				int thur_index=week_str.indexOf(Thur);
				int fir_index=week_str.indexOf(Fri);
				int sat_index=week_str.indexOf(Sat);
				int sun_index=week_str.indexOf(Sun);
				if(mon_index!=-1)
				{
					iv_Monday_register_icon.setVisibility(View.VISIBLE);
					isMonday=true;
				}
				if(tues_index!=-1)
				{
					iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
					isTuesday=true;
				}
				if(wed_index!=-1)
				{
					iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
					isWednesday=true;
				}
				if(thur_index!=-1)
				{
					iv_Thursday_register_icon.setVisibility(View.VISIBLE);
					isThursday=true;
				}
				if(fir_index!=-1)
				{
					iv_Friday_register_icon.setVisibility(View.VISIBLE);
					isFriday=true;
				}
				if(sat_index!=-1)
				{
					iv_Saturday_register_icon.setVisibility(View.VISIBLE);
					isSaturday=true;
				}
				if(sun_index!=-1)
				{
					iv_Sunday_register_icon.setVisibility(View.VISIBLE);
					isSunday=true;
				}
			}
			else
			{
				// With neither string available the method returns early. Nothing after this point
				// exists yet, so no day is preselected.
				if(null==Content.off_week)
				{
					return;
				}
				String week_str=Content.off_week;
				int mon_index=week_str.indexOf(Mon);
				int tues_index=week_str.indexOf(Tues);
				int wed_index=week_str.indexOf(Wed);
				int thur_index=week_str.indexOf(Thur);
				int fir_index=week_str.indexOf(Fri);
				int sat_index=week_str.indexOf(Sat);
				int sun_index=week_str.indexOf(Sun);
				if(mon_index!=-1)
				{
					iv_Monday_register_icon.setVisibility(View.VISIBLE);
					isMonday=true;
				}
				if(tues_index!=-1)
				{
					iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
					isTuesday=true;
				}
				if(wed_index!=-1)
				{
					iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
					isWednesday=true;
				}
				if(thur_index!=-1)
				{
					iv_Thursday_register_icon.setVisibility(View.VISIBLE);
					isThursday=true;
				}
				if(fir_index!=-1)
				{
					iv_Friday_register_icon.setVisibility(View.VISIBLE);
					isFriday=true;
				}
				if(sat_index!=-1)
				{
					iv_Saturday_register_icon.setVisibility(View.VISIBLE);
					isSaturday=true;
				}
				if(sun_index!=-1)
				{
					iv_Sunday_register_icon.setVisibility(View.VISIBLE);
					isSunday=true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// layout1 to layout7 map to Monday through Sunday. layout_top_left confirms the choice,
		// and right_part closes the screen without saving.
		switch(v.getId())
		{
		case R.id.layout1:
			// Each toggle updates the flag and the icon together, so the saved string matches what
			// the user sees. The icon is hidden with GONE, not INVISIBLE.
			if(isMonday==true)
			{
				iv_Monday_register_icon.setVisibility(View.GONE);
				isMonday=false;
			}
			else
			{
				iv_Monday_register_icon.setVisibility(View.VISIBLE);
				isMonday=true;
			}
			break;
		case R.id.layout2:
			if(isTuesday==true)
			{
				iv_Tuesday_register_icon.setVisibility(View.GONE);
				isTuesday=false;
			}
			else
			{
				iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
				isTuesday=true;
			}
			break;
		case R.id.layout3:
			if(isWednesday==true)
			{
				iv_Wednesday_register_icon.setVisibility(View.GONE);
				isWednesday=false;
			}
			else
			{
				iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
				isWednesday=true;
			}
			break;
		case R.id.layout4:
			if(isThursday==true)
			{
				iv_Thursday_register_icon.setVisibility(View.GONE);
				isThursday=false;
			}
			else
			{
				iv_Thursday_register_icon.setVisibility(View.VISIBLE);
				isThursday=true;
			}
			break;
		case R.id.layout5:
			if(isFriday==true)
			{
				iv_Friday_register_icon.setVisibility(View.GONE);
				isFriday=false;
			}
			else
			{
				iv_Friday_register_icon.setVisibility(View.VISIBLE);
				isFriday=true;
			}
			break;
		case R.id.layout6:
			if(isSaturday==true)
			{
				iv_Saturday_register_icon.setVisibility(View.GONE);
				isSaturday=false;
			}
			else
			{
				iv_Saturday_register_icon.setVisibility(View.VISIBLE);
				isSaturday=true;
			}
			break;
		case R.id.layout7:
			if(isSunday==true)
			{
				iv_Sunday_register_icon.setVisibility(View.GONE);
				isSunday=false;
			}
			else
			{
				iv_Sunday_register_icon.setVisibility(View.VISIBLE);
				isSunday=true;
			}
			break;
		case R.id.layout_top_left:
			// Days are appended in fixed Monday-to-Sunday order whatever the tap order. Tapping
			// Friday and then Monday still yields Mon followed by Fri, with no separator.
			StringBuilder sb=new StringBuilder();
			if(isMonday==true)
			{
				sb.append(Mon);
			}
			if(isTuesday==true)
			{
				sb.append(Tues);
			}
			if(isWednesday==true)
			{
				sb.append(Wed);
			}
			if(isThursday==true)
			{
				sb.append(Thur);
			}
			if(isFriday==true)
			{
				sb.append(Fri);
			}
			if(isSaturday==true)
			{
				sb.append(Sat);
			}
			if(isSunday==true)
			{
				sb.append(Sun);
			}
			// Persisted under the key "set_off_week" and mirrored into Content, so this activity
			// and others can read the same value.
			SharedPreferencesTool.saveStringBySharedPreferences(this, "set_off_week", sb.toString());
			Content.set_off_week=sb.toString();
			// An empty string means no day was picked, so repeat is switched off. Unlike the
			// back-key path, this branch leaves off_appoint and off_week unchanged.
			if(Content.set_off_week.equals(""))
			{
				Content.set_off_week_is_repeat=false;
			}
			else
			{
				Content.set_off_week_is_repeat=true;
			}
			// The intent carries no extras. The chosen days reach TimerActivity only through the
			// static Content fields set above.
			Intent intent=new Intent(TimerRepeatOffActivity.this,TimerActivity.class);
			TimerRepeatOffActivity.this.setResult(400, intent);
			finish();
			break;
		case R.id.right_part:
			// The screen finishes without storing the selection or setting a result, so the caller
			// gets Android's default RESULT_CANCELED.
			finish();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		StringBuilder sb=new StringBuilder();
		if(isMonday==true)
		{
			sb.append(Mon);
		}
		if(isTuesday==true)
		{
			sb.append(Tues);
		}
		if(isWednesday==true)
		{
			sb.append(Wed);
		}
		if(isThursday==true)
		{
			sb.append(Thur);
		}
		if(isFriday==true)
		{
			sb.append(Fri);
		}
		if(isSaturday==true)
		{
			sb.append(Sat);
		}
		if(isSunday==true)
		{
			sb.append(Sun);
		}
		Content.set_off_week=sb.toString();
		if(Content.set_off_week.equals(""))
		{
			Content.set_off_week_is_repeat=false;
			if(Content.off_appoint!=null)
				Content.off_appoint.setRepeat(false);
			// With no days chosen, off_week is also cleared. Because set_off_week is now an empty
			// string rather than null, a later visit takes the first branch of initview and shows
			// no day selected.
			Content.off_week="";
		}
		else
		{
			Content.set_off_week_is_repeat=true;
			if(Content.off_appoint!=null)
				Content.off_appoint.setRepeat(true);
		}
		// Returns the same code 400 as the top-left confirm, so TimerActivity handles both exits
		// the same way.
		Intent intent=new Intent(TimerRepeatOffActivity.this,TimerActivity.class);
		TimerRepeatOffActivity.this.setResult(400, intent);
		finish();
	}
}
