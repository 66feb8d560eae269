/*
 * Shows the current device's two appointments, a timed power-on (switcher 2) and a timed power-off
 * (switcher 1), and lets the user toggle or edit them. Each time the screen resumes it requests
 * the list with this activity as the callback. onSucceed stores the parsed list and calls refresh,
 * which passes each entry to updateUI to fill the matching row. Tapping a switch flips the status
 * locally and sends a start or close request, and onError flips it back. The URL stored with
 * setUrl is shared state: both callbacks read it to tell which request answered.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.config.OemConfig;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the click listener for every tappable view and as the callback for
 * RequestUtils, so onClick, onSucceed and onError all route through this class.
 */
public class MoreDHActivity extends JBaseActivity {

	private ImageView mSwitchOn, mSwitchOff;
	private TextView mTimeTxtOn, mTimeTxtOff, mWeekTxtOn, mWeekTxtOff;
	/**
	 * Set only by updateUI, so they stay null until a list has loaded, and switch taps before then
	 * do nothing.
	 */
	private Appoint mTimerOnAppoint, mTimerOffAppoint;
	/**
	 * The appointment whose start or close request was sent last, kept so onError can undo its
	 * locally flipped status.
	 */
	private Appoint mPendingAppoint;

	/**
	 * Replaced as a whole by each list response; refresh and the row taps null-check it before
	 * reading.
	 */
	private List<Appoint> mAppoints = new ArrayList<Appoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_dh);
		initTitle(R.string.More);
		initTopLeft(true, R.drawable.icon_back);
		findViewById(R.id.more_dh_layout).setOnClickListener(this);
		// The share row is shown and clickable only when the feature flag is on and the signed-in
		// user owns the current device; otherwise it is hidden and its listener removed.
		if (OemConfig.isShareDeviceEnable && Content.currDevice != null && Content.currDevice.isDeviceOwner()) {
			findViewById(R.id.rl_share_device).setOnClickListener(this);
			findViewById(R.id.rl_share_device).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_share_device).setOnClickListener(null);
			findViewById(R.id.rl_share_device).setVisibility(View.GONE);
		}
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means changes saved in the editor show up when the user comes
		// back.
		requestAppoint();
	}

	private void initViews() {
		mTimeTxtOn = (TextView) findViewById(R.id.timer11);
		mTimeTxtOff = (TextView) findViewById(R.id.time22);
		mWeekTxtOn = (TextView) findViewById(R.id.textView1);
		mWeekTxtOff = (TextView) findViewById(R.id.textView2);

		mSwitchOn = (ImageView) findViewById(R.id.imageView1);
		mSwitchOff = (ImageView) findViewById(R.id.imageView2);
		mSwitchOn.setOnClickListener(this);
		mSwitchOff.setOnClickListener(this);
		RelativeLayout mTimerOnLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RelativeLayout mTimerOffLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		mTimerOnLayout.setOnClickListener(this);
		mTimerOffLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_top_left:
				finish();
				break;
			case R.id.imageView1:
				if (mTimerOnAppoint != null) {
					// status 2 is enabled, 1 is disabled
					mTimerOnAppoint.setStatus(mTimerOnAppoint.getStatus() == 2
							? 1 : 2);
					// The status has already been flipped, so sendRequest picks the endpoint from
					// the new value; for example, 2 becoming 1 sends a close request.
					sendRequest(mTimerOnAppoint, true);
				}
				break;
			case R.id.imageView2:
				if (mTimerOffAppoint != null) {
					mTimerOffAppoint.setStatus(mTimerOffAppoint.getStatus() == 2
							? 1 : 2);
					sendRequest(mTimerOffAppoint, true);
				}
				break;
			case R.id.relativeLayout1:
				// Starts from a fresh appointment with switcher 2 (on) for the device. If the list
				// holds entries with switcher 2, the last such entry replaces it.
				if (getAppoints() != null) {
					Intent toTimerDHActivity = new Intent(this, TimerNewActivity.class);
					Appoint appoint = new Appoint(Long.valueOf(Content.currDevice
																			.getApplianceId()));
					appoint.setSwitcher(2);
					if (mAppoints != null && !mAppoints.isEmpty()) {
						// The loop never breaks, so when several entries share switcher 2 the last
						// one is the one that gets edited.
						for (Appoint appoint1 : mAppoints) {
							if (appoint1 != null && appoint1.getSwitcher() == 2) {
								appoint = new Appoint(appoint1);
							}
						}
					}
					toTimerDHActivity.putExtra("Appoint", appoint);
					startActivity(toTimerDHActivity);
				}
				break;
			case R.id.relativeLayout2:
				// Same as the first row, but it defaults to switcher 1 (off) and picks the last entry
				// with switcher 1.
				if (getAppoints() != null) {
					Intent toTimerDHActivity = new Intent(this, TimerNewActivity.class);
					Appoint appoint = new Appoint(Long.valueOf(Content.currDevice
																			.getApplianceId()));
					appoint.setSwitcher(1);
					if (mAppoints != null && !mAppoints.isEmpty()) {
						for (Appoint appoint1 : mAppoints) {
							if (appoint1 != null && appoint1.getSwitcher() == 1) {
								appoint = new Appoint(appoint1);
							}
						}
					}
					toTimerDHActivity.putExtra("Appoint", appoint);
					startActivity(toTimerDHActivity);
				}
				break;
			case R.id.more_dh_layout:
				Intent toAbout = new Intent(this, AboutDHActivity.class);
				startActivity(toAbout);
				break;
			case R.id.rl_share_device:
				Intent toShareDevice = new Intent(this, ShareDeviceActivity.class);
				startActivity(toShareDevice);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	/**
	 * The pending appointment and URL must be set before the request, because the callbacks read
	 * both to know what to update or undo.
	 */
	private void sendRequest(Appoint appoint, boolean isShow) {
		if (isShow) {
			showLoad();
		}
		mPendingAppoint = appoint;
		setUrl(appoint.getStatus() == 2
					   ? "/applianceappoint/startApplianceAppoint"
					   : "/applianceappoint/closeApplianceAppoint");
		RequestUtils.request(getUrl(), appoint, this);
	}

	private void requestAppoint() {
		requestAppoint(true);
	}

	/**
	 * Content.currDevice must be non-null here, since its appliance id is the request body.
	 */
	private void requestAppoint(boolean isShow) {
		if (isShow) {
			showLoad();
		}
		setUrl("/applianceappoint/getApplianceAppointList");
		RequestUtils.request(getUrl(), Content.currDevice
													.getApplianceId(), this);
	}

	public List<Appoint> getAppoints() {
		return mAppoints;
	}

	public void setAppoints(List<Appoint> mAppoints) {
		this.mAppoints = mAppoints;
	}



	@Override
	public void onSucceed(String url, ResultModel result) {
		super.onSucceed(url, result);
		hideLoad();
		// Only a list response replaces the stored appointments; a successful start or close keeps
		// the locally flipped status and just redraws.
		if (url.contains("/applianceappoint/getApplianceAppointList")) {
			setAppoints(JSON.parseArray(result.getResult(), Appoint.class));
		}
		// Runs after every success, so a toggle redraws its switch icon from the already flipped
		// status.
		refresh();
	}

	@Override
	public void onError(MSmartErrorMessage error) {
		super.onError(error);
		hideLoad();
		// A failed start or close puts the locally toggled status back.
		if (mPendingAppoint != null && getUrl() != null
				&& !getUrl().contains("/applianceappoint/getApplianceAppointList")) {
			mPendingAppoint.setStatus(mPendingAppoint.getStatus() == 2 ? 1 : 2);
			mPendingAppoint = null;
			refresh();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// If several entries share a switcher, each overwrites the same row, so the last one is
		// shown and becomes the toggle target.
		if (getAppoints() != null && !getAppoints().isEmpty()) {
			for (Appoint appoint : getAppoints()) {
				updateUI(appoint);
			}
		}
	}

	private void updateUI(Appoint appoint) {
		boolean is24Hour;
		// The stored preference is inverted, so a stored true gives 12-hour formatting.
		is24Hour = !SharedPreferencesTool.getBooleanBySharedPreferences(this, "IS_USER_SELECT24", "0");

		if (appoint.getSwitcher() == 2) {
			this.mTimerOnAppoint = appoint;
			this.mTimeTxtOn.setText(TimerUtil.getTimeStr(is24Hour, TimerUtil.toLOCALTime(appoint.getTime())));
			// Weekdays appear only when repeat is 2 and a week list exists; otherwise the label is
			// cleared so an older value does not linger.
			if (appoint.getWeek() != null && appoint.getRepeat() == 2) {
				List<Integer> weeks = new ArrayList<Integer>();
				// Copying into a new list lets the conversion and sort below leave the
				// appointment's own week list unchanged.
				weeks.addAll(appoint.getWeek());
				String time = TimerUtil.toLOCALTime(appoint.getTime());
				for (int i = 0; i < weeks.size(); i++) {
					// Each day is converted with the local time string, then the list is sorted so
					// the label lists days in ascending order.
					weeks.set(i, TimerUtil.toLocalWeek(time, weeks.get(i)));
				}
				Collections.sort(weeks);
				this.mWeekTxtOn.setText(TimerUtil.getWeekStr(this, weeks));
			} else {
				this.mWeekTxtOn.setText("");
			}
			mSwitchOn.setImageResource(appoint.getStatus() == 2
											   ? R.drawable.switch_on
											   : R.drawable.switch_off);
		} else if (appoint.getSwitcher() == 1) {
			this.mTimerOffAppoint = appoint;
			this.mTimeTxtOff.setText(TimerUtil.getTimeStr(is24Hour, TimerUtil.toLOCALTime(appoint.getTime())));
			if (appoint.getWeek() != null && appoint.getRepeat() == 2) {
				List<Integer> weeks = new ArrayList<Integer>();
				weeks.addAll(appoint.getWeek());
				String time = TimerUtil.toLOCALTime(appoint.getTime());
				for (int i = 0; i < weeks.size(); i++) {
					weeks.set(i, TimerUtil.toLocalWeek(time, weeks.get(i)));
				}
				Collections.sort(weeks);
				this.mWeekTxtOff.setText(TimerUtil.getWeekStr(this, weeks));
			} else {
				this.mWeekTxtOff.setText("");
			}
			mSwitchOff.setImageResource(appoint.getStatus() == 2
												? R.drawable.switch_on
												: R.drawable.switch_off);
		}

	}
}
