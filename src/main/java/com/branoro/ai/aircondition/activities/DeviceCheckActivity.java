/*
 * Runs a check on the current appliance and shows how many items were tested, normal and abnormal.
 * onResume sends the appliance id to BusinessApi.checkDevice. The response handler parses the JSON
 * into a CheckDetails and posts it to UIHandler as message 1, or posts the error text as message
 * 0. handleMsg then updates the views on the UI thread. On an error or an empty result the screen
 * also opens the login screen or the function screen and closes itself. handleMsg writes to the
 * views that initView looks up, so those lookups must happen before any response arrives.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.model.CheckDetails;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;

public class DeviceCheckActivity extends JBaseActivity {
	private ImageView check_logo;
	private RelativeLayout check_result_layout;
	private Button bt_cancel,bt_done;
	private TextView tv_test_tv,tv_normal_tv,tv_abnormal_tv;
	/**
	 * Message 0 carries a String to toast, and message 1 carries a CheckDetails to display; other
	 * values of what are ignored here.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch(msg.what){
		case 0:
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 1:
			CheckDetails details=(CheckDetails) msg.obj;
			tv_test_tv.setText(String.valueOf(details.getCheckNum()));
			tv_normal_tv.setText(String.valueOf(details.getNormNum()));
			// Abnormal is not sent by the server but derived as checkNum minus normNum, so
			// checkNum 10 with normNum 7 shows 3.
			tv_abnormal_tv.setText(String.valueOf(details.getCheckNum()-details.getNormNum()));
			check_result_layout.setVisibility(View.VISIBLE);
			// Reveals the top-right "details" button only once results exist; the right_part case
			// in onClick opens DeviceCheckDetailsActivity.
			initTopRight(true, 1, R.string.details);
			// Replaces the colour int 0 set in initBar, which is fully transparent, with the top
			// bar colour now that results are visible.
			initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view work done during the base class's
		// onCreate already finds this layout's views.
		setContentView(R.layout.activity_device_check);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.check);
		initTopBgColor(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a logged-in user and a selected device no request is made, and the screen stays
		// on its spinning logo with only a short toast.
		if(Content.currUser==null||Content.currDevice==null){
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		// The request sits in onResume, so every return to this screen runs the check again.
		BusinessApi.getInstance().checkDevice(Content.currDevice.getApplianceId(),
				new ResponseHandler() {
					

					@Override
					public void DataReceive(String data) {
						// A response with no errCode key falls through every branch and changes
						// nothing on screen.
						JSONObject json = (JSONObject) JSONObject.parse(data);
						if (json.containsKey("errCode")) {
							int errCode = json.getInteger("errCode");
							String errMsg = json.getString("errMsg");
							if (json.containsKey("result")) {
								// An empty-string result is treated as a failure: errMsg is
								// toasted and the screen is replaced by another activity.
								if(json.getString("result").equals("")){
									CheckDetails details = new CheckDetails();
									details.setCheckNum(0);
									details.setNormNum(0);
									details.setSeriousFault(0);
									details.setGeneralFailure(0);
									details.setMinorFault(0);
									details.setProposeDes("");
									details.setProposeAction(0);
									UIHandler.obtainMessage(0,errMsg).sendToTarget();
									// Codes 3106, 3204 and 3205 send the user to LoginActivity;
									// any other code with an empty result goes to
									// FunctionActivity. In both cases this activity finishes.
									if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
										Intent intent = new Intent(DeviceCheckActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
									} else {
										Intent intent = new Intent(
												DeviceCheckActivity.this,
												FunctionActivity.class);
										startActivity(intent);
										finish();
									}
								}else{
								JSONObject resultData = json
										.getJSONObject("result");
								// On errCode 0 each field is copied only when its key is present;
								// an absent key leaves that CheckDetails field at whatever the
								// class defaults it to.
								if (errCode == 0) {
									Log.v("", "");
									
									CheckDetails details = new CheckDetails();

									if (resultData.containsKey("checkNum")) {
										details.setCheckNum(resultData
												.getInteger("checkNum"));
									}
									if (resultData.containsKey("normNum")) {
										details.setNormNum(resultData
												.getInteger("normNum"));
									}
									if (resultData.containsKey("seriousFault")) {
										details.setSeriousFault(resultData
												.getInteger("seriousFault"));
									}
									if (resultData.containsKey("generalFailure")) {
										details.setGeneralFailure(resultData
												.getInteger("generalFailure"));
									}
									if (resultData.containsKey("minorFault")) {
										details.setMinorFault(resultData
												.getInteger("minorFault"));
									}
									if (resultData.containsKey("proposeDes")) {
										details.setProposeDes(resultData
												.getString("proposeDes"));
									}
									if (resultData.containsKey("proposeAction")) {
										details.setProposeAction(resultData
												.getInteger("proposeAction"));
									}
									

									UIHandler.obtainMessage(1,details).sendToTarget();

								} else {
									// A nonzero errCode with a result object is not toasted; it is
									// shown as a normal result with all counts at 0.
									CheckDetails details = new CheckDetails();
									details.setCheckNum(0);
									details.setNormNum(0);
									details.setSeriousFault(0);
									details.setGeneralFailure(0);
									details.setMinorFault(0);
									details.setProposeDes("");
									details.setProposeAction(0);
									UIHandler.obtainMessage(1,details).sendToTarget();
								}
							}

							} else {
								// With no result key the handling matches the empty-result case:
								// errMsg is toasted, then the same code-based choice between login
								// and function screens is made.
								CheckDetails details = new CheckDetails();
								details.setCheckNum(0);
								details.setNormNum(0);
								details.setSeriousFault(0);
								details.setGeneralFailure(0);
								details.setMinorFault(0);
								details.setProposeDes("");
								details.setProposeAction(0);
								UIHandler.obtainMessage(0, errMsg).sendToTarget();
								if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
									Intent intent = new Intent(DeviceCheckActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(
											DeviceCheckActivity.this,
											FunctionActivity.class);
									startActivity(intent);
									finish();
								}

							}
						}
					}
				});
	}

	@Override
	public void initView() {
		// getIdentifier returns 0 when no login_bg_color colour resource exists, and in that case
		// the parent background is left as the layout defines it.
		int colorId = getResources().getIdentifier("login_bg_color", "color",
				getPackageName());
		if (colorId != 0) {
			findViewById(R.id.parent).setBackgroundColor(
					getResources().getColor(colorId));
		}
		check_logo = (ImageView) findViewById(com.branoro.R.id.check);
		// Spins the check logo about its own centre, one turn per 2000 ms, restarting without end
		// while the check is pending.
		RotateAnimation connectingAnim = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		connectingAnim.setDuration(2000);
		connectingAnim.setFillAfter(true);
		connectingAnim.setRepeatCount(RotateAnimation.INFINITE);
		connectingAnim.setRepeatMode(RotateAnimation.RESTART);
		check_logo.startAnimation(connectingAnim);
		bt_cancel=(Button) findViewById(R.id.button_cancel);
		bt_cancel.setOnClickListener(this);
		check_result_layout=(RelativeLayout) findViewById(R.id.check_result);
		tv_test_tv=(TextView) findViewById(R.id.test_tv);
		tv_normal_tv=(TextView) findViewById(R.id.normal_tv);
		tv_abnormal_tv=(TextView) findViewById(R.id.abnormal_tv);
		bt_done=(Button) findViewById(R.id.done);
		bt_done.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Cancel, the top-left back area and done all just finish; right_part opens the per-item
		// details screen.
		switch (view.getId()) {
		case R.id.button_cancel:
			finish();
			break;
		case R.id.layout_top_left:
			finish();
			break;

		case R.id.done:
			finish();
			break;

		case R.id.right_part:
			startActivity(new Intent(DeviceCheckActivity.this,
					DeviceCheckDetailsActivity.class));
			break;
		}

	}

}
