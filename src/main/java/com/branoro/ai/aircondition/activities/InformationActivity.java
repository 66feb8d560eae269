/*
 * Shows and edits one air conditioner's details, which are held in Content.currDevice and
 * Content.acCmdB5: its name, its serial number and a type chosen in a four-option dialog. onCreate
 * builds UIHandler first, then setview inflates the type dialog and fills the labels. Every click
 * lands in onClick, which starts the SDK rename or delete calls. Their callbacks post messages to
 * UIHandler, which hides the loading indicator and reacts by message code. A name picked in
 * DeviceNameListActivity comes back through onActivityResult and only changes local state until
 * the right_part click sends it.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.api.shareperference.MideaSharePerference;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class InformationActivity extends BaseActivity {

	private TextView tv_device_name,tv_device_date,tv_device_model,
	tv_device_num,tv_ACtype;
	private Button bt_delete,fuction_bt_cancle,fuction_bt_save;
	private AlertDialog dialog;
	public static final int REQUEST_CODE = 1024;
	/**
	 * Receives the results of the SDK callbacks, so that toasts and screen changes run through
	 * this handler.
	 */
	private Handler UIHandler = null;
	/**
	 * Type-selection dialog built once in setview; touching outside or pressing back does not
	 * close it, only calls to dismiss in onClick do.
	 */
	Dialog functionDialog;
	private ImageView funtion_iv_cool,
	funtion_iv_heat, funtion_iv_cool_heat, funtion_iv_cool_fan;
	/**
	 * Selection state of the type dialog; each of the four row cases leaves exactly one of these
	 * true, and fuction_bt_save turns that one into a type code.
	 */
	boolean isfuntion_iv_cool = false, isfuntion_iv_heat = false,
			isfuntion_iv_cool_heat = false, isfuntion_iv_cool_fan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		initTopLeft(true,R.drawable.icon_back);
		initTitle(R.string.information);
		initTopRight(false,1, R.string.save);
		
		UIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// hideLoad runs first for every message, so each showLoad in onClick is ended by
				// whichever callback answers.
				hideLoad();
				switch (msg.what) {
				case 0:// show the message returned by a failed request
					String s1 = (String) msg.obj;
					Toast.makeText(InformationActivity.this, s1, Toast.LENGTH_LONG)
					.show();
					break;

				case 1:// device name updated
					// The stored name is read back from the label, which holds the text that was
					// sent in the rename request.
					Content.currDevice.setName(tv_device_name.getText().toString());
					s1 = (String) msg.obj;
					Toast.makeText(InformationActivity.this, s1, Toast.LENGTH_LONG)
							.show();
					break;

				case 2:
					break;
					
				// Posted by the delete callback's onComplete; the home screen is opened and this
				// screen closed because the device it showed has been removed.
				case 99:
					Toast.makeText(InformationActivity.this, R.string.DeleteSuccessfully, Toast.LENGTH_LONG).show();

					Intent intent_home = new Intent(InformationActivity.this,HomeActivity.class);
					startActivity(intent_home);
					finish();
					break;
				default:
					hideLoad();
					break;
				}
			}
		};
		
		setview();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// This check only warns; it does not close the screen or stop the actions below.
		if(null == Content.currUser || null == Content.currDevice){
			Toast.makeText(InformationActivity.this, R.string.Deviceisnotconnected, Toast.LENGTH_LONG).show();
		}
	}

	private void setview() {
		// The dialog view is inflated without a parent, and its rows and buttons register this
		// activity as listener, so every dialog click reaches onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.myfunctiondialog_information, null);
		functionDialog = new Dialog(this, R.style.my_loading_dialog);
		functionDialog.setCanceledOnTouchOutside(false);
		functionDialog.setCancelable(false);
		functionDialog.setContentView(view);
		funtion_iv_cool = (ImageView) view.findViewById(R.id.funtion_iv_cool);
		funtion_iv_heat = (ImageView) view.findViewById(R.id.funtion_iv_heat);
		funtion_iv_cool_heat = (ImageView) view
				.findViewById(R.id.funtion_iv_cool_heat);
		funtion_iv_cool_fan = (ImageView) view
				.findViewById(R.id.funtion_iv_cool_fan);

		RelativeLayout rlOnlyCool = (RelativeLayout) view
				.findViewById(R.id.fuction_only_cool);
		RelativeLayout rlOnlyHeat = (RelativeLayout) view
				.findViewById(R.id.fuction_only_heat);
		RelativeLayout rlCoolHeat = (RelativeLayout) view
				.findViewById(R.id.fuction_cool_heat);
		RelativeLayout rlcoolfan = (RelativeLayout) view
				.findViewById(R.id.fuction_cool_fan);
		rlcoolfan.setOnClickListener(this);
		rlOnlyCool.setOnClickListener(this);
		rlOnlyHeat.setOnClickListener(this);
		rlCoolHeat.setOnClickListener(this);
		fuction_bt_save = (Button) view.findViewById(R.id.fuction_bt_save);
		fuction_bt_save.setOnClickListener(this);
		fuction_bt_cancle = (Button) view.findViewById(R.id.fuction_bt_cancle);
		fuction_bt_cancle.setOnClickListener(this);
		
		// Maps Content.acCmdB5's device type to a label and preselects the matching dialog row: 0
		// cooling only, 1 cooling and heating, 2 heating only, 3 'Cooling Special'. Any other
		// value leaves the label unset and no row selected.
		tv_ACtype = (TextView) findViewById(R.id.tv_ACtype);
		Log.d("tag", "fun="+Content.acCmdB5.getDeviceType());
		if (Content.acCmdB5.getDeviceType() == 0) {
			tv_ACtype.setText("Cooling Only");
			isfuntion_iv_cool = true;
			funtion_iv_cool.setVisibility(View.VISIBLE);
		} else if (Content.acCmdB5.getDeviceType() == 2) {
			tv_ACtype.setText("Heating Only");
			isfuntion_iv_heat = true;
			funtion_iv_heat.setVisibility(View.VISIBLE);
		} else if (Content.acCmdB5.getDeviceType() == 1) {
			tv_ACtype.setText("Cooling & Heating");
			isfuntion_iv_cool_heat = true;
			funtion_iv_cool_heat.setVisibility(View.VISIBLE);
		} else if (Content.acCmdB5.getDeviceType() == 3) {
			tv_ACtype.setText("Cooling Special");
			isfuntion_iv_cool_fan = true;
			funtion_iv_cool_fan.setVisibility(View.VISIBLE);
		}
		
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_date = (TextView) findViewById(R.id.tv_device_date);
		tv_device_model = (TextView) findViewById(R.id.tv_device_model);
		tv_device_num = (TextView) findViewById(R.id.tv_device_num);

		// Name and serial come from the shared current device; the date and model labels are
		// looked up but not filled here.
		tv_device_name.setText(Content.currDevice.getName());
		tv_device_num.setText(Content.currDevice.getApplianceSN());

		findViewById(R.id.layout_actype).setOnClickListener(this);
		findViewById(R.id.device_name_modify).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm button of the delete dialog built in the R.id.delete case; the dialog field is
		// assigned there, so this case only runs after that one.
		case R.id.Sure_to_delete:
			
			if ((Content.currUser == null) || (Content.currDevice == null)) {
				dialog.cancel();
				return;
			}
			// showLoad is matched by the hideLoad in UIHandler once either callback posts a
			// message.
			showLoad();
			MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK
					.getInstance()
					.getSDKManager("deviceManager");
			deviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
						@Override
						public void onError(MSmartErrorMessage mSmartErrorMessage) {
							String s = getResources().getString(
									R.string.itisnothaveDevicestodelete);
							UIHandler.obtainMessage(0, s).sendToTarget();
							// For sub-error codes 3106, 3204 or 3205 the error toast is queued
							// first, then the user is sent to LoginActivity and this screen is
							// closed.
							if (mSmartErrorMessage.getSubErrorCode() == 3106|| mSmartErrorMessage.getSubErrorCode() == 3204|| mSmartErrorMessage.getSubErrorCode() == 3205) {
								Intent intent = new Intent(InformationActivity.this,
												LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}

						@Override
						public void onComplete() {
							UIHandler.sendEmptyMessage(99);
						}

					});

			// The confirmation dialog closes at once; the outcome arrives later through UIHandler.
			dialog.cancel();

			break;

		case R.id.Cancel:
			dialog.cancel();
			break;

		case R.id.delete:
			// A new dialog is built on each tap and stored in the dialog field, and its two text
			// views report back to this onClick.
			View view = View.inflate(this, R.layout.dialog_delete, null);
			TextView text1 = (TextView) view.findViewById(R.id.Sure_to_delete);
			TextView text2 = (TextView) view.findViewById(R.id.Cancel);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setView(view).create();
			dialog.show();
			text1.setOnClickListener(this);
			text2.setOnClickListener(this);

			break;
			
		case R.id.layout_actype:
			if (functionDialog != null) {
				functionDialog.show();
			}
			break;

		// Opens the name list with the current device; the chosen name comes back in
		// onActivityResult under REQUEST_CODE.
		case R.id.device_name_modify:
			functionDialog.dismiss();
			Intent intent = new Intent(this,DeviceNameListActivity.class);
			intent.putExtra("ApplianceInfo_key",Content.currDevice);
			startActivityForResult(intent,REQUEST_CODE);
			break;

		case R.id.layout_top_left:
			this.finish();
			break;
			
		case R.id.right_part:
			// The trimmed name must be 1 to 19 characters long: '   ' trims to length 0 and is
			// rejected, and a 20-character name is rejected too. The untrimmed label text is what
			// gets sent.
			String newName = tv_device_name.getText().toString();
			if (newName.trim().length() < 1) {
				Toast.makeText(this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
				return;
			}

			if (newName.trim().length() > 19) {
				Toast.makeText(this,R.string.Devicenamecantexceed16characters,Toast.LENGTH_LONG).show();
				return;
			}

			// Returns silently when there is no device or user; this happens before showLoad, so
			// no loading indicator is left on screen.
			if ((Content.currDevice == null) || (Content.currUser == null)) {
				return;
			}
			showLoad();
			MSmartUserDeviceManager deviceManager1 = (MSmartUserDeviceManager) MSmartSDK
					.getInstance().getSDKManager(
							"deviceManager");
			// The third argument is passed as an empty string; on success message 1 is posted with
			// the UpdateSuccess text.
			deviceManager1.modifyDeviceInfo(Content.currDevice.getApplianceId(),
					tv_device_name.getText().toString(), "",
					new MSmartCallback() {
						@Override
						public void onError(
								MSmartErrorMessage mSmartErrorMessage) {
							// An HTTP server error with sub-code 3301 is shown with the text for
							// 3314; any other error shows the text for its own sub-code.
							if (mSmartErrorMessage.getErrorCode() == MSmartErrorCode.CODE_HTTP_SERVER_CODE&& mSmartErrorMessage.getSubErrorCode() == 3301) {
								UIHandler.obtainMessage(0,StringUtils.errorCodeToString(3314))
										.sendToTarget();
							} else {
								UIHandler.obtainMessage(0,StringUtils.errorCodeToString(mSmartErrorMessage
														.getSubErrorCode())).sendToTarget();
							}
							if (mSmartErrorMessage.getSubErrorCode() == 3106
									|| mSmartErrorMessage.getSubErrorCode() == 3204
									|| mSmartErrorMessage.getSubErrorCode() == 3205) {
								Intent intent = new Intent(InformationActivity.this,
												LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}

						@Override
						public void onComplete() {
							String s = getResources().getString(
									R.string.UpdateSuccess);
							UIHandler.obtainMessage(1, s).sendToTarget();
						}

					});

			break;
			
		case R.id.fuction_bt_save:
			// Requires one selected type; after this guard exactly one flag is true, so one branch
			// below always sets funt.
			if(!isfuntion_iv_cool && !isfuntion_iv_heat && !isfuntion_iv_cool_heat && !isfuntion_iv_cool_fan){
				Toast.makeText(this, "Please choose the device type!", Toast.LENGTH_LONG).show();
				return;
			}
			int funt = 1;
			if (isfuntion_iv_cool) {
				funt = 0;
				tv_ACtype.setText("Only Cool");
			} else if (isfuntion_iv_heat) {
				funt = 2;
				tv_ACtype.setText("Only Heat");
			} else if (isfuntion_iv_cool_heat) {
				funt = 1;
				tv_ACtype.setText("Cool & Heat");
			} else if (isfuntion_iv_cool_fan) {
				funt = 3;
				tv_ACtype.setText("Cool & Fan");
			}
			// api.setFunctions gets the device, the type code and the shared preferences instance.
			// Its result replaces Content.acCmdB5, which setview reads the next time this screen
			// opens. The screen then returns to HomeActivity.
			Content.acCmdB5 = api.setFunctions(Content.currDevice, funt, MideaSharePerference.getInstance(this));
			functionDialog.dismiss();
			startActivity(new Intent(this,HomeActivity.class));
			finish();
			break;

		// Closing without saving keeps the flags as last tapped, so reopening the dialog shows
		// that choice.
		case R.id.fuction_bt_cancle:
			functionDialog.dismiss();
			break;

		// Each of the four row cases sets its own flag, clears the other three and then redraws
		// the check marks.
		case R.id.fuction_only_cool:
			isfuntion_iv_cool = true;
			isfuntion_iv_heat = false;
			isfuntion_iv_cool_heat = false;
			isfuntion_iv_cool_fan = false;
			updateFunctionDialog();
			break;

		case R.id.fuction_only_heat:
			isfuntion_iv_heat = true;
			isfuntion_iv_cool = false;
			isfuntion_iv_cool_heat = false;
			isfuntion_iv_cool_fan = false;
			updateFunctionDialog();
			break;
			
		case R.id.fuction_cool_heat:
			isfuntion_iv_cool_heat = true;
			isfuntion_iv_cool = false;
			isfuntion_iv_heat = false;
			isfuntion_iv_cool_fan = false;
			updateFunctionDialog();
			break;
			
		case R.id.fuction_cool_fan:
			isfuntion_iv_cool_heat = false;
			isfuntion_iv_cool = false;
			isfuntion_iv_heat = false;
			isfuntion_iv_cool_fan = true;
			updateFunctionDialog();
			break;
		default:
			break;
		}
	
	}
	/**
	 * Shows the check image of the one true flag and hides the other three; if no flag is true,
	 * nothing changes.
	 */
	public void updateFunctionDialog() {
		if (isfuntion_iv_cool) {
			funtion_iv_cool.setVisibility(View.VISIBLE);
			funtion_iv_heat.setVisibility(View.GONE);
			funtion_iv_cool_heat.setVisibility(View.GONE);
			funtion_iv_cool_fan.setVisibility(View.GONE);
		} else if (isfuntion_iv_heat) {
			funtion_iv_cool.setVisibility(View.GONE);
			funtion_iv_heat.setVisibility(View.VISIBLE);
			funtion_iv_cool_heat.setVisibility(View.GONE);
			funtion_iv_cool_fan.setVisibility(View.GONE);
		} else if (isfuntion_iv_cool_heat) {
			funtion_iv_cool.setVisibility(View.GONE);
			funtion_iv_heat.setVisibility(View.GONE);
			funtion_iv_cool_heat.setVisibility(View.VISIBLE);
			funtion_iv_cool_fan.setVisibility(View.GONE);
		} else if (isfuntion_iv_cool_fan) {
			funtion_iv_cool.setVisibility(View.GONE);
			funtion_iv_heat.setVisibility(View.GONE);
			funtion_iv_cool_heat.setVisibility(View.GONE);
			funtion_iv_cool_fan.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to REQUEST_CODE is handled; the name goes to the label and to
		// Content.currDevice, but it is not sent to the server here.
		if(REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode){
			tv_device_name.setText(data.getStringExtra("device_name_key"));
			Content.currDevice.setName(data.getStringExtra("device_name_key"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
