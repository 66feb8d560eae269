/*
 * Runs the control screen for one air conditioner. It sends binary command frames through the
 * device SDK's device manager and turns the replies into on-screen state. Taps on pager menu
 * buttons, picks in the mode and fan popups, and vertical drags on the temperature all edit the
 * pending status `set_DeviceStatus`; that status is encoded into `order` and sent by
 * `sendCommend`. Replies reach `onComplete`, are decoded by their type byte and posted to
 * `UIHandler`; `handleMsg` then stores them in the shared `Content.currstatus`, points
 * `set_DeviceStatus` at the same object and repaints. `onResume` sends the first queries and
 * starts a ten-second polling loop, which `onPause` and `onDestroy` cancel. Capability flags in
 * `Content.acCmdB5` decide which buttons exist and which commands are allowed.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DataResponseOld;
import com.example.mideaoem.data.DataResponseOldEnergy;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.util.DataUtils;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.ai.aircondition.fragment.AirMenuFragment;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.ai.aircondition.tools.MineDialog;
import com.branoro.ai.aircondition.tools.NumberFormat;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements `OnTouchListener` so that drags on the fan animation, the temperature number and the
 * mode text all reach `onTouch`. Clicks on the menu pages and the top bar reach the overridden
 * `onClick`.
 */
public class AirConditionIrisActivity extends JBaseActivity implements View.OnTouchListener {
	/**
	 * Message codes that `handleMsg` turns into toasts. Each `DELAY_NOTIFY_` code is posted 500 ms
	 * late after any pending copy is removed, so several quick taps give a single toast.
	 */
	private static final int DELAY_NOTIFY_ECO = 100;
	private static final int DELAY_NOTIFY_LEFTRIGHT = 102;
	private static final int DELAY_NOTIFY_UPDOWN = 103;
	private static final int DELAY_NOTIFY_TURBO = 104;
	private static final int NOT_SUPPORT_ECO = 106;
	private static final int NOT_SUPPORT_TURBO = 105;
	/**
	 * Message codes that `handleMsg` switches on. `onComplete` posts `GET_DEVICE_STATE`,
	 * `DEVICE_ENERGY_STATE`, `DEVICE_CHANGE_BLOWING_AVOID` and `DEVICE_QUERY_BLOWING_AVOID`; the
	 * other codes are passed as the first argument of `sendCommend`.
	 */
	public static final int GET_DEVICE_STATE = 1;
	public static final int CLOSE_DEVICE = 2;
	public static final int OPEN_DEVICE = 3;
	public static final int DEVICE_MODE = 4;
	public static final int DEVICE_FAN = 5;
	public static final int DEVICE_POWER = 6;
	public static final int DEVICE_FAN_UP_AND_DOWN = 7;
	public static final int DEVICE_FAN_LEFT_AND_RIGHT = 8;
	public static final int DEVICE_ECO = 9;
	public static final int DEVICE_FAHRENHEIT = 10;
	public static final int DEVICE_CHANGE_TEMP = 11;
	public static final int DEVICE_CHANGE_BLOWING_AVOID = 12;
	public static final int DEVICE_QUERY_BLOWING_AVOID = 13;
	public static final int DEVICE_ENERGY_STATE = 14;
	/**
	 * `mCleanFilterIsShow` starts at `FILTER_REMIND_ISSHOW`. The Cancel button of the clean-filter
	 * dialog sets `FILTER_REMIND_NOTSHOW`, and after that `showAlertDialog` stays silent for the
	 * rest of this activity instance.
	 */
	public static final int FILTER_REMIND_ISSHOW = 1;
	public static final int FILTER_REMIND_NOTSHOW = 0;
	public static final int TOAST_MESSAGE = 0;
	/**
	 * `onResume` sends `BLOWING_REQUEST` as the status byte of a `createNewCommand` frame with
	 * code 177 (0xB1). Its reply comes back through the 0xB1 branch of `onComplete`.
	 */
	public static final byte BLOWING_REQUEST = 0x20;
	public static final byte AVOID_REQUEST = 0x21;
	private TextView temp_text, temp_du, tv_Indoor_temp;
	private ImageView temp_bg, fan;
	private ImageView mode, power, imgBd;
	private ImageView bg_mode;
	private ImageView start, close_device;
	/**
	 * Holds the last command frame that was built. `createCommand`, `setMode`, `onConfirm` and the
	 * power-off branch overwrite it, and `sendCommend` sends whatever it holds, so the frame must
	 * be built before `sendCommend` is called.
	 */
	public byte[] order;
	private ViewPager mViewPager; //页卡内容  
	private BaseFragmentAdapter mFragmentAdapter; //Tab页面列表 
	List<MenuBean> mMenuBeans;
	/**
	 * Local 0/1 flags for the blowing and avoid features. A change reply that turns one of them on
	 * clears the other; swing, mode and power-off actions clear them as well.
	 */
	public byte blowingPeople = 0x00, avoidPeople = 0x00;
	/**
	 * Copied from the third-last byte of every frame `createCommand` builds, and handed to
	 * `createNewCommand`. It is still 0x00 if no full frame has been built yet.
	 */
	public byte mSoundByte = 0x00;
	/**
	 * Passed to `updateProtocol` on every data body built in this class.
	 */
	public byte protocol = 0x03;
	/**
	 * The temperature shown and adjusted while dragging. Each repaint reloads it from the status,
	 * and `onTouch` writes it into `set_DeviceStatus` when the finger lifts.
	 */
	public int temp_set = 26;
	/**
	 * The status being edited. After every status reply `handleMsg` makes it the same object as
	 * `Content.currstatus`, so edits here also change the shared current status until the next
	 * reply replaces it.
	 */
	DeviceStatus set_DeviceStatus = new DeviceStatus();
	private RelativeLayout close_layout, open_layout;
	private TextView mPowerTxt, mPowerTitle;
	/**
	 * Popup indices. Fan: 0 auto, 1 low, 2 mid, 3 high. Mode: 0 auto, 1 cool, 2 dry, 3 heat, 4
	 * fan, 5 custom dry. Each equals the device mode value minus one, as the repaint maps it.
	 */
	private int fan_setting_index = 0;
	private int mode_setting_index = 0;

	private PopupWindow popupWindow4Mode;
	private TextView mode_text, tv_water_full, tv_layout_top_title;
	private PopupWindow popupWindow4Fan;
	private int mCleanFilterIsShow = FILTER_REMIND_ISSHOW;
	/**
	 * Menu pages built by `updateButtons()` from `mMenuBeans`: one page for up to 8 buttons, or
	 * two pages for 9 to 16 buttons, with the first 8 on page one.
	 */
	Fragment[] mFragments;

	/**
	 * Shows the clean-filter prompt only when the activity is not finishing, the reminder has not
	 * been cancelled and no prompt is already showing. Repeated status replies with `dusFull` set
	 * therefore never stack dialogs; both buttons go to `myonclick`.
	 */
	private void showAlertDialog() {
		if(!isFinishing() && mCleanFilterIsShow == FILTER_REMIND_ISSHOW && (dialog == null || !dialog.isShowing())) {
			String clean_the_filter = getResources().getString(R.string.pleasecleanthefilter);//"Please check and clean the filter";
			String clean = getResources().getString(R.string.Clean);// "Clean";
			String cancel = getResources().getString(R.string.Cancel);//"Cancel";
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(clean_the_filter)
					.setPositiveButton(clean, myonclick)
					.setNegativeButton(cancel, myonclick);
			dialog = builder.create();
			dialog.show();
		} 
	}

	/**
	 * Runs once per `UIHandler` message. Most status cases do the same three steps: store the
	 * decoded status in `Content.currstatus`, point `set_DeviceStatus` at it, and repaint.
	 * `hideLoad` runs at the end for every message, including toast-only ones.
	 */
	@Override
	public void handleMsg(Message msg){
		super.handleMsg(msg);
		switch (msg.what) {
		// Code 300 is handled like a state reply. It is also the code the clean-filter Clean
		// button passes to `sendCommend`.
		case 300:
		case GET_DEVICE_STATE:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			// Needs both the `nestCheck` capability and `dusFull` equal to 1. Because this runs on
			// every polled state reply, the prompt reappears about every ten seconds while it is
			// not showing, until Cancel is pressed or `dusFull` clears.
			if(Content.acCmdB5 != null && Content.acCmdB5.nestCheck && Content.currstatus.dusFull
					== 1) {// 无尘功能且需要清滤网
				showAlertDialog();
			} 
			show_curr_status_to_View(Content.currstatus);
			break;
		case TOAST_MESSAGE:
			Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case DEVICE_QUERY_BLOWING_AVOID:	
			// The two-byte array comes from the 0xB1 branch of `onComplete`: index 0 is the
			// blowing state and index 1 the avoid state. A 1 turns the local flag on and updates
			// the first menu page; a 0 leaves the flag as it was.
			byte[] data = (byte[]) msg.obj;
			if (data != null && data.length > 0) {
				if (data[0] == 1) {
					blowingPeople = 1;
					((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
				}

				if (data[1] == 1) {
					avoidPeople = 1;
					((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
				}
				updateButtons(set_DeviceStatus);
			}
			break;
		case DEVICE_CHANGE_TEMP:	
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
			
		case DEVICE_CHANGE_BLOWING_AVOID:
			// The three-byte array comes from the 0xB0 branch of `onComplete`. Byte 0 picks the
			// feature, 0x32 (the 50 `home_wind_blowing` sends) or 0x33 (the 51 `home_wind_avoid`
			// sends). Byte 1 must be 0x00 or 0x10, and byte 2 equal to 1 turns the feature on and
			// the other one off. A short reply gives all zeros, so nothing changes.
			byte[] datas = (byte[]) msg.obj;
			if (datas != null && datas.length > 0) {
				switch (datas[0]) {
				case 0x32:
					if (datas[1] == 0x00) {
						if (datas[2] == 0x01) {
							blowingPeople = 0x01;
							avoidPeople = 0x00;
						} else {
							blowingPeople = 0x00;
						}
						updateButtons(set_DeviceStatus);
						((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
					} else if (datas[1] == 0x10) {
						if (datas[2] == 0x01) {
							blowingPeople = 0x01;
							avoidPeople = 0x00;
						} else {
							blowingPeople = 0x00;
						}
						((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
						updateButtons(set_DeviceStatus);
					}
					break;
				case 0x33:
					if (datas[1] == 0x00) {
						if (datas[2] == 0x01) {
							blowingPeople = 0x00;
							avoidPeople = 0x01;
						} else {
							avoidPeople = 0x00;
						}
						((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
						updateButtons(set_DeviceStatus);
					} else if (datas[1] == 0x10) {
						if (datas[2] == 0x01) {
							blowingPeople = 0x00;
							avoidPeople = 0x01;
						} else {
							avoidPeople = 0x00;
						}
						((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
						updateButtons(set_DeviceStatus);
					}
					break;
				}
			}
			break;
		case DEVICE_MODE:
			Content.currstatus = (DeviceStatus) msg.obj;
			Log.d("tag","mode_fan=" + Content.currstatus.fanSpeed);
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
		case DEVICE_FAN:
			Content.currstatus = (DeviceStatus) msg.obj;
			Log.d("tag","fan=" + Content.currstatus.fanSpeed);
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
		case DEVICE_POWER:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
		case DEVICE_FAN_UP_AND_DOWN:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
		case DEVICE_FAN_LEFT_AND_RIGHT:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
		case DEVICE_ECO:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
		break;
		// An energy reply does not replace the current status; it only updates the power readout.
		// For example, `curRealTimePower` 0.8125 times 1000 rounds to 813, which `showPower`
		// displays as "813W".
		case DEVICE_ENERGY_STATE:
			DeviceStatus currstatus = (DeviceStatus) msg.obj;
			int energy = Math.round(currstatus.curRealTimePower * 1000);
			showPower(energy);
			break;
		case DEVICE_FAHRENHEIT:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			break;
			
		// Both ECO codes show the same cool-mode-only toast.
		case NOT_SUPPORT_ECO:
		case DELAY_NOTIFY_ECO:
			showToast(R.string.ECOcanbeusedonlyundercoolmode);
			break;
		// Code 101 repaints only the temperature number and its unit. It then copies the fan and
		// mode indices from the last full repaint, so the popups start from the device's state.
		case 101:
			Content.currstatus = (DeviceStatus) msg.obj;
			if (Content.currstatus != null) {
				temp_text.setText(String.valueOf(Content.currstatus.setTemperature));
				if (Content.currstatus.tempUnit == 0) {
					temp_du.setText("\u2103");
				} else {
					temp_du.setText("\u2109");
				}
			}
			set_DeviceStatus = Content.currstatus;
			temp_set = set_DeviceStatus.setTemperature;
			fan_setting_index = fan_index;
			mode_setting_index = mode_index;
			Content.DEVICE_MODE_VALUE = mode_setting_index;
			break;
		case DELAY_NOTIFY_LEFTRIGHT:
			showToast(R.string.LeftorRightoffanisnotsupportedatthisdevice);
			break;
		case DELAY_NOTIFY_UPDOWN:
			showToast(R.string.UpDownfanisnotsupportedatthisdevice);
			break;
		case NOT_SUPPORT_TURBO:
			showToast(R.string.Strongisnotsupportedatthisdevice);
			break;
		case DELAY_NOTIFY_TURBO:
			showToast(R.string.Strongisnotsupportedatthismode);
			break;
		// The layouts are switched before the repaint here, so `powerStatus` has the final say. In
		// `OPEN_DEVICE` the switch comes after the repaint and overrides it.
		case CLOSE_DEVICE:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			close_layout.setVisibility(View.GONE);
			open_layout.setVisibility(View.VISIBLE);
			show_curr_status_to_View(Content.currstatus);
			break;
		case OPEN_DEVICE:
			Content.currstatus = (DeviceStatus) msg.obj;
			set_DeviceStatus = Content.currstatus;
			show_curr_status_to_View(Content.currstatus);
			close_layout.setVisibility(View.VISIBLE);
			open_layout.setVisibility(View.GONE);
			break;
		}
		hideLoad();
	}
	@SuppressWarnings("deprecation")
	private void show_curr_status_to_View(DeviceStatus deviceStatus) {
		printLog(deviceStatus.toString());

		// Copies the three power-calculation flags from the device into the capability record. The
		// BCD choice in `onComplete` and the check in `showPower` then follow the device's latest
		// report.
		if (Content.acCmdB5 != null) {
			if (deviceStatus.powerCal != Content.acCmdB5.powerCal) {
				Content.acCmdB5.powerCal = deviceStatus.powerCal;
			}
			if (deviceStatus.powerCalBCD != Content.acCmdB5.powerCalBCD) {
				Content.acCmdB5.powerCalBCD = deviceStatus.powerCalBCD;
			}
			if (deviceStatus.powerCalSetting != Content.acCmdB5.powerCalSetting) {
				Content.acCmdB5.powerCalSetting = deviceStatus.powerCalSetting;
			}
		}
		// Reads `Content.currstatus` rather than the parameter. Every caller passes
		// `Content.currstatus`, so both are the same object.
		indoorTemp(Content.currstatus.indoor_temp);

		// Maps device mode 1 to 6 onto index 0 to 5. Any other mode value leaves `mode_index` and
		// the mode text from the previous repaint.
		if (deviceStatus.mode == 1) {
			mode_index = 0;
			mode_text.setText(R.string.AUTO);
		} else if (deviceStatus.mode == 2) {
			mode_index = 1;
			mode_text.setText(R.string.COOL);
		} else if (deviceStatus.mode == 3) {
			mode_index = 2;
			mode_text.setText(R.string.DRY);
		} else if (deviceStatus.mode == 4) {
			mode_index = 3;
			mode_text.setText(R.string.HEAT);
		} else if (deviceStatus.mode == 5) {
			mode_index = 4;
			mode_text.setText(R.string.FAN);
		} else if (deviceStatus.mode == 6) {
			mode_index = 5;
			mode_text.setText(R.string.CUSTOM_DRY);
		}

		// Outside the cool (1) and heat (3) indices, this asks the business API to stop the sleep
		// curve on every repaint, so it repeats with each poll. The response is not examined.
		if (mode_index != 1 && mode_index != 3) {
			BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
				@Override
				public void DataReceive(String result) {

				}
			});
		}
		mode_setting_index = mode_index;
		Content.DEVICE_MODE_VALUE = mode_setting_index;

		// Error code 38 in the status shows the water-full label; any other value hides it.
		if (deviceStatus.errInfo == 38) {
			tv_water_full.setVisibility(View.VISIBLE);
		} else {
			tv_water_full.setVisibility(View.GONE);
		}

		Log.d("tag", "mode=" + mode_setting_index);

		// `last_mode_index` starts at -1, so the first repaint always loads the mode background.
		// After that Glide loads it only when the mode changes, not on every ten-second poll.
		if (last_mode_index != mode_index) {
			Glide.with(this).load(drawable_id[mode_index]).apply(MyApplication.getInstance().mGlideOptions).into(bg_mode);
			last_mode_index = mode_index;
		}

		// Fan speed to icon index: 0x66 or 0x65 gives auto, 0x28 (40) low, 0x3C (60) mid, and 0x50
		// to 0x64 (80 to 100) high. `setFan`'s 102, 40, 60 and 80 round-trip to 0 to 3. Any other
		// value keeps the previous index.
		if(deviceStatus.fanSpeed == (byte)0x66 || deviceStatus.fanSpeed == (byte)0x65){
			// 自动风
			fan_index = 0;
		} else if(deviceStatus.fanSpeed == (byte)0x28){
			// 低风
			fan_index = 1;
		} else if(deviceStatus.fanSpeed == (byte)0x3c){
			// 中风
			fan_index = 2;
		} else if(deviceStatus.fanSpeed >= (byte)0x50 && deviceStatus.fanSpeed <= (byte)0x64){
			// 高风
			fan_index = 3;
		}
		iv_fan.setImageResource(iv_fan_id[fan_index]);
		fan_setting_index = fan_index;

		// The ariston variant uses per-mode frame animations, one per mode index. Custom dry (5)
		// reuses the dry animation.
		if(getPackageName().contains("com.aircontioner.ariston")){
			mFanImageView.setImageResource(mode_settings_anim[mode_setting_index]);
			AnimationDrawable frameAnim = (AnimationDrawable) mFanImageView.getDrawable();
			frameAnim.start();
		} else {
			// Outside that variant, the background frame animation follows the fan index; for
			// example, index 2 plays `mid_fan`.
			mFanImageView.setBackgroundResource(fan_settings[fan_index]);
			AnimationDrawable animationDrawable = (AnimationDrawable) mFanImageView.getBackground();
			animationDrawable.start();
		}

		// When the device reports `Eight_Hot` and the capability allows it, the number shows "FP"
		// with no unit. `temp_set` is still loaded from the status.
		if(deviceStatus.Eight_Hot == 1 && Content.acCmdB5 != null && Content.acCmdB5.eightHot){
			temp_du.setText("");
			temp_text.setText("FP");
			temp_set = deviceStatus.setTemperature;
		} else {
			temp_set = deviceStatus.setTemperature;
			temp_text.setText(String.valueOf(temp_set));
			if (deviceStatus.tempUnit == 0) {
				temp_du.setText("\u2103");
			} else {
				temp_du.setText("\u2109");
			}
		}

		// When `powerStatus` is 0, the off layout shows and the fan animation and pager are
		// hidden. Two package variants also paint the off layout white and colour the top bar.
		if (deviceStatus.powerStatus == 0) {
			close_layout.setVisibility(View.VISIBLE);
			if(getPackageName().contains("com.ciat.ac") || getPackageName().contains("com.aircontioner.senville")){
				close_layout.setBackgroundColor(0xFFFFFFFF);
				initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
			}
			open_layout.setVisibility(View.GONE);
			mFanImageView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
		} else {
			if(getPackageName().contains("com.ciat.ac") || getPackageName().contains("com.aircontioner.senville")){
				close_layout.setBackgroundColor(0xFFFFFFFF);
				initTopBgColor(Color.TRANSPARENT);
			}
			close_layout.setVisibility(View.GONE);
			open_layout.setVisibility(View.VISIBLE);
			mFanImageView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
		}

		// This runs after the on/off branch, so for this variant it overrides the transparent top
		// bar set in the powered-on case.
		if(getPackageName().contains("com.aircontioner.ariston")){
			close_layout.setBackgroundColor(0xFFFFFFFF);
			initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
		}

		// Runs last so the menu buttons reflect every field updated above.
		updateButtons(deviceStatus);
	}

	/**
	 * Sets the layout before calling super, then creates the dehumidify dialog that the
	 * dehumidification button opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_control_iris);
		super.onCreate(savedInstanceState);
		initDialog();
	}

	/**
	 * The top bar starts transparent over the mode background; `show_curr_status_to_View` may
	 * recolour it for some package variants.
	 */
	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.cassette);
		initTopRight(true, 0, R.drawable.icon_more);
		initTopBgColor(Color.TRANSPARENT);
	}

	/**
	 * Hides the spinner, dismisses the clean-filter dialog and stops polling, so no queries go out
	 * while the screen is in the background. `onResume` restarts them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideLoad();
		if (null != dialog) {
			dialog.dismiss();
		}
		stopRefresh();
	}

	/**
	 * Needs a logged-in user and a current device; otherwise it shows a toast and sends nothing,
	 * and polling does not start. It sends a state query, an energy query when `powerCal` is set,
	 * and the blowing/avoid query, then starts polling.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isDestroy = false;
		if(Content.currUser != null){
			if(Content.currDevice != null){
				tv_layout_top_title.setText(Content.currDevice.getName());					
			} else {
				Toast.makeText(this,"Device is'not connected.", Toast.LENGTH_SHORT).show();
				return;
			}
			showLoad();

			// `order` starts as a query frame. `queryOrder` is a separate array from its own
			// `toBytes` call, so later writes to `order` do not change what polling sends.
			order = FactoryDataBody.createQueryRequest().toBytes();
			queryOrder = FactoryDataBody.createQueryRequest().toBytes();
			sendQueryCommend(queryOrder);
			if (Content.acCmdB5 != null && Content.acCmdB5.powerCal) {
				// `queryEnergyOrder` is built only here, and only when `powerCal` is set at resume
				// time. The polling runnable checks `powerCal` again before each send.
				queryEnergyOrder = FactoryDataBody.createQueryEnergyRequest().toBytes();
				sendQueryCommend(queryEnergyOrder);
			}
			// The blowing/avoid state is queried only when the device supports both functions.
			if (Content.acCmdB5 != null && Content.acCmdB5.hasBlowingPeople && Content.acCmdB5.hasAvoidPeople) {
				// The `false` argument skips the spinner for this background query.
				createNewCommand(177, BLOWING_REQUEST,false);
			}
			startRefresh();
		} else {
			Toast.makeText(this,"Device is'not connected.", Toast.LENGTH_SHORT).show();
		}
	}

	public byte[] queryOrder;
	public byte[] queryEnergyOrder;
	/**
	 * Posts a runnable that sends the polls 10,000 ms later and then calls this method again,
	 * forming a chain that runs until `stopRefresh` clears the handler. Each call starts another
	 * chain, so calls are paired with `stopRefresh` in `onPause`.
	 */
	private void startRefresh() {
		if (mTimerHandler != null) {
			mTimerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendQueryCommend(queryOrder);
					if(Content.acCmdB5 != null) {
						if(Content.acCmdB5.powerCal){
							sendQueryCommend(queryEnergyOrder);
						}
					}
					startRefresh();
				}
			}, 1000 * 10); 
		}
	}

	/**
	 * Removes every callback and message on `mTimerHandler`; in this class that handler carries
	 * only the polling runnable.
	 */
	private void stopRefresh() {
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Sends the current `order` frame for the current appliance, with this activity as the
	 * callback. With no user or no device it shows a toast instead. The spinner it may show is
	 * hidden by the next `handleMsg`, `onComplete` or `onError`.
	 */
	private void sendCommend(final int what, boolean isShowLoad) {
		if(Content.currUser != null){
			if(Content.currDevice == null){
				Toast.makeText(this,"Device is'not connected.", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isShowLoad) {
				showLoad();
			}
			Log.i("JUNE", "查询：order="+DataUtils.getByteArrayToHexString(order));
			((MSmartUserDeviceManager)MSmartSDK.getInstance().getSDKManager("deviceManager"))
				.sendDeviceData(Content.currDevice.getApplianceId().toString(), order, AirConditionIrisActivity.this);
		} else {
			Toast.makeText(this,"Device is'not connected.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Routes queries through `sendCmd`, which skips the send silently when there is no user or
	 * device: no toast and no spinner.
	 */
	private void sendQueryCommend(byte[] orderCmd) {
	    sendCmd(orderCmd);
	 }
	
	private void sendCmd(byte[] orderCmd) {
		if (Content.currUser != null) {
			if (Content.currDevice != null) {
				Log.i("JUNE","Order=：" + DataUtils.getByteArrayToHexString(orderCmd));
				((MSmartUserDeviceManager)MSmartSDK.getInstance().getSDKManager("deviceManager"))
				.sendDeviceData(Content.currDevice.getApplianceId(), orderCmd, this);
			}
		}
	}

	/**
	 * Convert Hex strings to byte array
	 * @param hexString
	 * @return byte array
	 */
	public static byte[] hexStringToBytes(String hexString) {  
		// Returns null for null or empty input. Otherwise each pair of characters becomes one
		// byte; for example, "1a2B" becomes "1A2B", which gives {0x1A, 0x2B}. With an odd length
		// the last character is dropped. A non-hex character makes `charToByte` return -1, which
		// sets all high bits of that byte.
		if (hexString == null || "".equals(hexString)) {
			return null;  
		}  
		hexString = hexString.toUpperCase();  
		int length = hexString.length() / 2;  
		char[] hexChars = hexString.toCharArray();  
		byte[] d = new byte[length];  
		for (int i = 0; i < length; i++) {  
			int pos = i * 2; 
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));  
		}  
		return d;  
	} 

	/**
	 * Returns the character's position in the upper-case digit string, so it needs upper-case
	 * input; `hexStringToBytes` upper-cases before calling it.
	 */
	private static byte charToByte(char c) {  
		return (byte) "0123456789ABCDEF".indexOf(c);  
	}

	/**
	 * Binds the views and attaches this activity as touch listener to the fan animation,
	 * temperature and mode text. It then plays a scale-in animation and builds the menu pages
	 * before creating the pager adapter that receives `mFragments`.
	 */
	@Override
	public void initView() {
		tv_layout_top_title = (TextView) findViewById(R.id.layout_top_title);

		close_device = (ImageView) findViewById(R.id.close_device);
		close_layout = (RelativeLayout) findViewById(R.id.close_layout);
		open_layout = (RelativeLayout) findViewById(R.id.device_open);

		iv_fan = (ImageView) findViewById(R.id.iv_fan);

		// The power button on the off screen does nothing until the first status reply. It sets
		// `powerStatus` to 1 on the status object shared with `Content.currstatus`, and in heat
		// mode `dianfure` first sets the auxiliary heat flag from the capability.
		close_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null==Content.currstatus) {
					return;
				}
				set_DeviceStatus.powerStatus = 1;
				if (Content.currstatus.mode == 4) {
					dianfure();
				}

				createCommand();
				sendCommend(CLOSE_DEVICE, true);
			}
		});
		mode_text = (TextView) findViewById(R.id.tx1);
		temp_text = (TextView) findViewById(R.id.number);
		temp_du = (TextView) findViewById(R.id.temp_du);
		temp_bg = (ImageView) findViewById(R.id.tmp_bg);
		tv_water_full = (TextView)findViewById(R.id.tv_water_full);
		// 风扇动画
		mFanImageView = (ImageView) findViewById(R.id.fan_mode);
		// 模式背景图片
		bg_mode = (ImageView) findViewById(R.id.bg_mode);
		action_bar=findViewById(R.id.primier_action_bar);
		tv_Indoor_temp = (TextView) findViewById(R.id.text_Indoor_temp);
		mPowerTxt = (TextView)findViewById(R.id.power_value);
		mPowerTitle = (TextView) findViewById(R.id.power_title);
		mFanImageView.setOnTouchListener(this);
		temp_text.setOnTouchListener(this);
		mode_text.setOnTouchListener(this);

		// Grows from zero to full size around the view centre over 800 ms and holds the end state.
		// One instance is shared by four views.
		ScaleAnimation sa = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		sa.setDuration(800);//设置动画持续时间
		sa.setFillAfter(true);//动画执行完后是否停留在执行完的状态
		sa.setRepeatCount(0);

		temp_text.startAnimation(sa);
		temp_du.startAnimation(sa);
		temp_bg.startAnimation(sa);
		mode_text.startAnimation(sa);

		// Must run before the adapter is created, because it fills `mFragments`.
		initMenuData();
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mFragmentAdapter);
		// 设置ViewPager的页面选择监听事件    
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				updateDot(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		updateDot(0);

		// Some package variants hide the touch-to-turn-on hint and one greys it.
		if (getPackageName().contains("com.branoro.comfortStar")
				||getPackageName().contains("com.branoro.iris")) {
			findViewById(R.id.touch_to_turn_on_txt).setVisibility(View.GONE);
		} else if(getPackageName().contains("com.aircontioner.senville")) {
			((TextView)findViewById(R.id.touch_to_turn_on_txt)).setTextColor(getResources().getColor(R.color.text_color_gray));
		}
	}

	/**
	 * Adds the three fixed buttons, then one button for each capability in a fixed order; that
	 * order decides the page split. With every capability there are 11 buttons: page one runs from
	 * power to dehumidify, and page two holds left-right, up-down and Fahrenheit. With null
	 * capabilities no button is added and one empty page is built.
	 */
	private void initMenuData(){
		if(mMenuBeans == null){
			mMenuBeans = new ArrayList<MenuBean>();
		}

		Log.i("JUNE","Content.acCmdB5=" + Content.acCmdB5);
		if(Content.acCmdB5 != null) {
			mMenuBeans.add(new MenuBean("开关机", R.drawable.selector_home_start, R.drawable.selector_home_start, false, R.id.home_start));
			mMenuBeans.add(new MenuBean("模式", R.drawable.selector_home_mode, R.drawable.selector_home_mode, false, R.id.home_mode));
			mMenuBeans.add(new MenuBean("风速", R.drawable.selector_home_fan, R.drawable.selector_home_fan, false, R.id.home_fan));

			if(Content.acCmdB5.strongCool || Content.acCmdB5.strongHot){
				mMenuBeans.add(new MenuBean("强劲",R.drawable.button_power_select , R.drawable.button_power , false , R.id.home_turbo));
			}

			if(Content.acCmdB5.eco || Content.acCmdB5.special_eco){
				mMenuBeans.add(new MenuBean("ECO",R.drawable.button_eco_select , R.drawable.button_eco , false , R.id.home_eco));
			}

			if(Content.acCmdB5.hasBlowingPeople){
				mMenuBeans.add(new MenuBean("风吹人",R.drawable.button_wind_blowing_select , R.drawable.button_wind_blowing , false , R.id.home_wind_blowing));
			}

			if(Content.acCmdB5.hasAvoidPeople){
				mMenuBeans.add(new MenuBean("风避人",R.drawable.button_wind_avoid_select , R.drawable.button_wind_avoid , false , R.id.home_wind_avoid));
			}

			if(Content.acCmdB5.hasHandClearHumidity){
				mMenuBeans.add(new MenuBean("个性除湿",R.drawable.button_dehumidification_select , R.drawable.button_dehumidification , false , R.id.home_dehumidification));
			}

			if(Content.acCmdB5.leftrightFan){
				mMenuBeans.add(new MenuBean("左右风",R.drawable.button_shake_leftright_select , R.drawable.button_shake_leftright , false , R.id.home_leftright));
			}

			if(Content.acCmdB5.updownFan){
				mMenuBeans.add(new MenuBean("上下风",R.drawable.button_shake_updown_select , R.drawable.button_shake_updown , false , R.id.home_updown));
			}

			if(Content.acCmdB5.unitChangeable){
				mMenuBeans.add(new MenuBean("华氏", R.drawable.selector_home_f, R.drawable.selector_home_f, false, R.id.home_fahrenheit));
			}
		}
		updateButtons();
	}

	/**
	 * Splits `mMenuBeans` into pages of at most 8. For example, 8 buttons give one page and 9 give
	 * two, with one button on page two.
	 */
	private void updateButtons(){
		if(mMenuBeans != null){
			printLog("mMenuBeans.size()=" + mMenuBeans.size());
			if(mMenuBeans.size() < 9){
				mFragments = new Fragment[1];
				ArrayList<MenuBean> mSubMenus = new ArrayList<MenuBean>(mMenuBeans);
				mFragments[0] = AirMenuFragment.newInstance(mSubMenus);
			} else if(mMenuBeans.size() < 17){
				mFragments = new Fragment[2];
				ArrayList<MenuBean> mSubMenus1 = new ArrayList<MenuBean>();
				ArrayList<MenuBean> mSubMenus2 = new ArrayList<MenuBean>();
				for(int j = 0; j < 8; j ++){
					mSubMenus1.add(mMenuBeans.get(j));
				}

				for(int j = 8; j < mMenuBeans.size(); j ++){
					mSubMenus2.add(mMenuBeans.get(j));
				}
				mFragments[0] = AirMenuFragment.newInstance(mSubMenus1);
				mFragments[1] = AirMenuFragment.newInstance(mSubMenus2);
			} 
		}
	}

	/**
	 * Passes the status to every page so each button can show its on/off state; a null status is
	 * ignored.
	 */
	private void updateButtons(DeviceStatus status){
		if(status == null){
			return;
		} 
		
		for (int i = 0; i < mFragments.length; i ++){
			((AirMenuFragment)mFragments[i]).update(status);
		}
	}

	/**
	 * Shows the two page dots only when there are at least two pages; the selected page's dot gets
	 * `page_point`.
	 */
	private void updateDot(int position){
		if(mFragments != null  && mFragments.length >= 2){
			findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
			findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.v_dot0)).setImageResource(position == 0 ? R.drawable.page_point 
					: R.drawable.page_point_21);
			((ImageView)findViewById(R.id.v_dot1)).setImageResource(position == 1 ? R.drawable.page_point 
					: R.drawable.page_point_21);
		} else {
			findViewById(R.id.v_dot0).setVisibility(View.GONE);
			findViewById(R.id.v_dot1).setVisibility(View.GONE);
		}
	}

	/**
	 * The clean-filter dialog. It is kept so `showAlertDialog` can test `isShowing` and `onPause`
	 * can dismiss it.
	 */
	AlertDialog dialog;
	/**
	 * Clean sets `cleanFanTime` to 1 on the pending status and sends a full frame. Cancel turns
	 * the reminder off for this activity. -3, the neutral button value, does nothing.
	 */
	private DialogInterface.OnClickListener myonclick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int i) {
			switch (i) {
			case DialogInterface.BUTTON_POSITIVE:
				set_DeviceStatus.cleanFanTime = 1;
				createCommand();
				sendCommend(300, true);
				break;
			case -3:
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mCleanFilterIsShow = FILTER_REMIND_NOTSHOW;
				arg0.cancel();
				break;
			}
		}
	};
	/**
	 * Set false in `onResume` and true after `onDestroy`. The SDK callbacks read it only below API
	 * 17, where `isDestroyed()` does not exist.
	 */
	boolean isDestroy = false;

	/**
	 * The top-right part opens the function screen once a status has arrived, and the top-left
	 * part returns home. Menu buttons mostly return when the device is off and show "Time Out"
	 * before the first status reply.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.right_part) {
			if(set_DeviceStatus == null){
				return;
			}
			if(Content.currstatus != null){
				Intent intent = new Intent(this, FunctionActivity.class);
				startActivity(intent);
			} else{
				Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
			}
		} else if(v.getId() == R.id.layout_top_left){
			startActivity(new Intent(AirConditionIrisActivity.this, HomeActivity.class));
			finish();
		} else{
			switch (v.getId()) {

			// Only turns the device off: it returns at once when the device is already off. It
			// clears ECO, turbo, both swings, cleanUp and the local blowing/avoid flags, then
			// sends with the `OPEN_DEVICE` code, whose handler forces the off layout.
			case R.id.home_start:
				if(set_DeviceStatus == null){
					return;
				}
				if(Content.currstatus != null){
					if(Content.currstatus.powerStatus == 0){
						return;						
					}
				}else{
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}

				set_DeviceStatus.powerStatus = 0;
				set_DeviceStatus.eco = 0;
				set_DeviceStatus.turbo = 0;
				set_DeviceStatus.leftRightFan = 0;
				set_DeviceStatus.updownFan = 0;
				set_DeviceStatus.cleanUp = 0;

				if (blowingPeople == 1) {
					blowingPeople = 0;
					if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
						if(mFragments[0] instanceof AirMenuFragment){
							((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
						}
					}
				}

				if (avoidPeople == 1) {
					avoidPeople = 0;
					if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
						if(mFragments[0] instanceof AirMenuFragment){
							((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
						}
					}
				}

				// Device modes 2 and 4 map to cool and heat in the repaint, so leaving them by
				// power-off also stops the sleep curve.
				if(Content.currstatus.mode == 2
						|| Content.currstatus.mode == 4){//制冷||制热
					BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
						@Override
						public void DataReceive(String result) {
							JSONObject resultJson = JSONObject.parseObject(result);
							if (resultJson.containsKey("errCode")) {
								resultJson.getInteger("errCode").intValue();
							}
						}
					});

				}

				// Builds the frame inline with `toBytes(true)` instead of `createCommand`, so
				// `mSoundByte` is not refreshed by this send.
				try{
					if(set_DeviceStatus != null){
						set_DeviceStatus.Eight_Hot = 0;
						FactoryDataBody rawBody = FactoryDataBody.createFactoryDataBody(64);
						rawBody.updateProtocol(protocol);
						rawBody.setDataBodyStatus(set_DeviceStatus);
						order = ((DataBodyDevOld)rawBody).toBytes(true);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				sendCommend(OPEN_DEVICE, true);
				break;

			// Advances the index with wrap-around from 5 to 0 before opening the mode popup.
			// Choosing an entry in the popup overwrites it through `clickMode`.
			case R.id.home_mode:
				if(set_DeviceStatus == null){
					return;
				}
				if(Content.currstatus != null){
					if(Content.currstatus.powerStatus == 0){
						return;						
					}
				}else{
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}

				mode_setting_index ++;
				if(mode_setting_index == 5){
					mode_setting_index = 0;
				}

				showPopupWindow4Mode();
				break;

			// Fan speed is refused in device modes 1, 3 and 6 (auto, dry and custom dry in the
			// repaint mapping). Otherwise the index advances with wrap-around from 4 to 0 and the
			// popup opens; the popup choice overwrites it.
			case R.id.home_fan:
				if(set_DeviceStatus == null){
					return;
				}
				if(Content.currstatus != null){
					if(Content.currstatus.powerStatus == 0){
						return;						
					}

					if(Content.currstatus.mode == 1 
							|| Content.currstatus.mode == 3
							|| Content.currstatus.mode == 6){
						Toast.makeText(this,R.string.WindSpeedcannotbechangedunderAutoDrymode, Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}

				fan_setting_index ++;
				if(fan_setting_index == 4){
					fan_setting_index = 0;
				}

				showPopupWindow4Fan();
				break;

			// Without the left-right capability, a delayed toast replaces any pending one. Turning
			// the swing on clears avoid, matching the avoid button turning both swings off;
			// turning it off clears blowing, which turns both swings on.
			case R.id.home_leftright:
				Log.i("testLog","ffffff");
				if(set_DeviceStatus == null){
					return;
				}
				if(Content.currstatus != null){
					if(Content.currstatus.powerStatus == 0){
						return;						
					}
					if(Content.acCmdB5 != null){
						if (!Content.acCmdB5.leftrightFan) {
							UIHandler.removeMessages(DELAY_NOTIFY_LEFTRIGHT);
							UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_LEFTRIGHT, 500);
							return;
						}
					}
				}else{
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}
				if(set_DeviceStatus.leftRightFan == 0){
					set_DeviceStatus.leftRightFan = 1;
					if (avoidPeople == 1) {
						avoidPeople = 0;
						if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
							if(mFragments[0] instanceof AirMenuFragment){
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
							}
						}
					}
				}else{
					set_DeviceStatus.leftRightFan = 0;
					if (blowingPeople == 1) {
						blowingPeople = 0;
						if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
							if(mFragments[0] instanceof AirMenuFragment){
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
							}
						}
					}
				}

				createCommand();
				sendCommend(DEVICE_FAN_LEFT_AND_RIGHT, true);
				break;

			// Same rules as the left-right swing, applied to the up-down swing.
			case R.id.home_updown:
				if(set_DeviceStatus == null){
					return;
				}
				if(Content.currstatus != null){
					if(Content.currstatus.powerStatus == 0){
						return;						
					}
					if(Content.acCmdB5 != null){
						if (!Content.acCmdB5.updownFan) {
							UIHandler.removeMessages(DELAY_NOTIFY_UPDOWN);
							UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_UPDOWN, 500);
							return;
						}
					}
				}else{
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}
				if(set_DeviceStatus.updownFan == 0){
					set_DeviceStatus.updownFan = 1;
					if (avoidPeople == 1) {
						avoidPeople = 0;
						if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
							if(mFragments[0] instanceof AirMenuFragment){
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
							}
						}
					}
				}else{
					set_DeviceStatus.updownFan = 0;
					if (blowingPeople == 1) {
						blowingPeople = 0;
						if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
							if(mFragments[0] instanceof AirMenuFragment){
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
							}
						}
					}
				}

				createCommand();
				sendCommend(DEVICE_FAN_UP_AND_DOWN, true);
				break;

			// With `special_eco`, ECO toggles in device modes 1, 2 and 3. With plain `eco`, it
			// toggles only in mode 2 and, when turned on, raises the set temperature to at least
			// 24 °C or 75 °F; for example, 22 °C becomes 24. Turning ECO on clears turbo; every
			// refused case posts the delayed ECO toast.
			case R.id.home_eco:
				if (set_DeviceStatus == null) {
					return;
				}
				if (Content.currstatus != null) {
					if (Content.currstatus.powerStatus == 0) {
						return;
					}
					if (Content.acCmdB5 != null) {
						Log.e("testLog","eco:" + Content.acCmdB5.eco + " sp:" + Content.acCmdB5.special_eco);
						if (Content.acCmdB5.special_eco) {
							if (Content.currstatus != null && (Content.currstatus.mode == 2
									|| Content.currstatus.mode == 3 ||
									Content.currstatus.mode == 1)
									) {
								if (set_DeviceStatus.eco == 0) {
									set_DeviceStatus.eco = 1;
									set_DeviceStatus.turbo = 0;
								} else {
									set_DeviceStatus.eco = 0;
								}
								createCommand();
								sendCommend(DEVICE_ECO, true);
							} else {
								UIHandler.removeMessages(DELAY_NOTIFY_ECO);
								UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
							}
							Log.d("rawData", set_DeviceStatus.toString());
						} else if (Content.acCmdB5.eco) {
							if (Content.currstatus != null && Content.currstatus.mode == 2) {
								if (set_DeviceStatus.eco == 0) {
									set_DeviceStatus.eco = 1;
									if (set_DeviceStatus.tempUnit == 0) {
										if (set_DeviceStatus.setTemperature < 24) {
											set_DeviceStatus.setTemperature = 24;
										}
									} else {
										if (set_DeviceStatus.setTemperature < 75) {
											set_DeviceStatus.setTemperature = 75;
										}
									}
									set_DeviceStatus.turbo = 0;
								} else {
									set_DeviceStatus.eco = 0;
								}
								createCommand();
								sendCommend(DEVICE_ECO, true);
							} else {
								UIHandler.removeMessages(DELAY_NOTIFY_ECO);
								UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
							}
						} else {
							UIHandler.removeMessages(DELAY_NOTIFY_ECO);
							UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
						}
					}
				} else {
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}
				break;

			// Flips `tempUnit` between 0 (Celsius) and 1 (Fahrenheit) and sends a full frame, if
			// the device allows the unit to change.
			case R.id.home_fahrenheit:
				if (set_DeviceStatus == null) {
					return;
				}
				if (Content.currstatus != null) {
					if (Content.currstatus.powerStatus == 0) {
						return;
					}
					if (Content.acCmdB5 != null) {
						if (!Content.acCmdB5.unitChangeable){
							Toast.makeText(this, R.string.TempUnitisnotsupportatthisdevice, Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}else{
					Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
					break;
				}
				if(set_DeviceStatus.tempUnit == 0){
					set_DeviceStatus.tempUnit = 1;
				}else{
					set_DeviceStatus.tempUnit = 0;
				}
				createCommand();
				sendCommend(DEVICE_FAHRENHEIT, true); 
				break;

			// Needs the blowing capability and `set_DeviceStatus.mode` 1, 2 or 4; there are no
			// null or power checks here. Turning it on sets both swings in `set_DeviceStatus`, but
			// the frame sent is built only from code 50, the flag and `mSoundByte`. The swing
			// fields therefore go out with the next full frame, and the 0xB0 reply confirms the
			// flag.
			case R.id.home_wind_blowing:
				if (Content.acCmdB5.hasBlowingPeople) {
					// 只有自动，制冷，制热模式下才能启动风吹人
					if (set_DeviceStatus.mode == 1 
							|| set_DeviceStatus.mode == 2
							|| set_DeviceStatus.mode == 4) {
						if (blowingPeople == 0x00) {
							blowingPeople = 0x01;
							// 启动风吹人时打开上下、左右摆风
							set_DeviceStatus.updownFan = 1;
							set_DeviceStatus.leftRightFan = 1;
						} else {
							blowingPeople = 0x00;
						}
						set_DeviceStatus.Eight_Hot = 0;
						createNewCommand(50, blowingPeople, true);
					} else {
						Toast.makeText(this,R.string.BlowingPeopleisnotsupportedatthismode, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.BlowingPeoplecanntbechangedunderFanmode, Toast.LENGTH_SHORT).show();
				}
				break;
			// Mirrors the blowing button with code 51; turning it on clears both swings in the
			// pending status.
			case R.id.home_wind_avoid:
				if (Content.acCmdB5.hasAvoidPeople) {
					// 只有自动，制冷，制热模式下才能启动风避人
					if (set_DeviceStatus.mode == 1 
							|| set_DeviceStatus.mode == 2
							|| set_DeviceStatus.mode == 4) {
						if (avoidPeople == 0x00) {
							avoidPeople = 0x01;
							// 启动风避人时关闭上下、左右摆风
							set_DeviceStatus.updownFan = 0;
							set_DeviceStatus.leftRightFan = 0;
						} else {
							avoidPeople = 0x00;
						}
						set_DeviceStatus.Eight_Hot = 0; 
						createNewCommand(51, avoidPeople, true);
					} else {
						Toast.makeText(this,R.string.AvoidPeopisnotsupportedatthismode, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this,R.string.AvoidPeoplecanntbechangedunderFanmode, Toast.LENGTH_SHORT).show();
				}
				break;
			// Returns silently with no status or when the device is off. Otherwise it opens the
			// humidity dialog with type 1, the current humidity and the mode; `onConfirm` in
			// `initDialog` sends the result.
			case R.id.home_dehumidification:
				if(set_DeviceStatus == null) {
					return;
				}

				if(Content.currstatus != null){
					if(Content.currstatus.powerStatus == 0) {
						return;						
					}
				} else {
					return;
				}
					mMineDialog.builderProgress(1, 
							set_DeviceStatus.humidity, set_DeviceStatus.mode);
				break;
			// Turbo is allowed in device mode 2 with `strongCool` or mode 4 with `strongHot`.
			// Turning it on clears ECO, the mirror of ECO clearing turbo. It is sent with the
			// `DEVICE_POWER` code.
			case R.id.home_turbo:
				if (set_DeviceStatus == null) {
					return;
				}
				if (Content.currstatus != null) {
					if (Content.currstatus.powerStatus == 0) {
						return;
					}
					if ((Content.currstatus.mode == 2 && Content.acCmdB5.strongCool)
							|| (Content.currstatus.mode == 4 && Content.acCmdB5.strongHot)) {
						if (set_DeviceStatus.turbo == 0) {
							set_DeviceStatus.turbo = 1;
							set_DeviceStatus.eco = 0;
						} else {
							set_DeviceStatus.turbo = 0;
						}
						set_DeviceStatus.Eight_Hot = 0;
						createCommand();
						sendCommend(DEVICE_POWER, true);
					} else {
						UIHandler.removeMessages(DELAY_NOTIFY_TURBO);
						UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_TURBO, 500);
					}
				}
				break;
			}
		}
	}

	/**
	 * Adjusts the set temperature by vertical drags. It is refused when there is no status, the
	 * device is off, or in device mode 5, where every touch event shows the fan-mode alert. It
	 * always returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(set_DeviceStatus == null){
			return false;
		}
		if (Content.currstatus != null) {
			if(Content.currstatus.powerStatus == 0){
				return false;						
			}
		}else{
			return false;
		}
		if(set_DeviceStatus.mode == 5) {
			showAlertDialog(this, R.string.TemperaturecanntbechangedunderFanmode);
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d("tag", "down.temp=" + set_DeviceStatus.setTemperature);
			Log.d("tag", "down.temp_set=" + temp_set);
			// On press this records the start Y and shows the device's current set temperature;
			// `temp_set` keeps its value from the last repaint.
			downY = (int) event.getY();

			if(Content.currstatus != null){
				if(Content.currstatus.tempUnit == 0){
					temp_du.setText("\u2103");
					temp_text.setText(""+Content.currstatus.setTemperature);
				}else{
					temp_du.setText("\u2109");
					temp_text.setText(""+Content.currstatus.setTemperature);
				} 
			}else{
				temp_du.setText("\u2109");
				temp_text.setText(""+Content.currstatus.setTemperature);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			upY = (int) event.getY();
			// A move event more than 30 px above the reference point adds one degree and moves the
			// reference to that point. A single event of 95 px still adds only one degree. The
			// ceiling is 30 °C or 86 °F.
			if (downY - upY > 30) {
				downY = upY;

				if(set_DeviceStatus.tempUnit == 0){
					if (temp_set < 30) {
						temp_set++;
						if(temp_set>30){
							temp_set=30;
						}
						temp_text.setText(String.valueOf(temp_set));
					}
				}else{
					if (temp_set < 86) {
						temp_set++;
						if(temp_set>86){
							temp_set=86;
						}
						temp_text.setText(String.valueOf(temp_set));
					}
				}
			} else if (downY - upY < -30) {
				downY = upY;
				// The Celsius floor is 17, or 16 when the capability's lower limit for the current
				// mode is at most 16; dry mode (3) uses the auto limit. For example, in cool mode
				// with `cool_adjust_down_temp` 16, a temperature of 17 drops to 16. Reaching the
				// floor also writes it to `Content.currstatus`.
				if(set_DeviceStatus.tempUnit == 0){
					int adjust_temp_min = 17;
					if ((set_DeviceStatus.mode == 4) 
							&& (Content.acCmdB5.hot_adjust_down_temp <= 16)) {
						adjust_temp_min = 16;
					}
					if ((set_DeviceStatus.mode == 2) 
							&& (Content.acCmdB5.cool_adjust_down_temp <= 16)) {
						adjust_temp_min = 16;
					}
					if ((set_DeviceStatus.mode == 1) 
							&& (Content.acCmdB5.auto_adjust_down_temp <= 16)) {
						adjust_temp_min = 16;
					}
					if ((set_DeviceStatus.mode == 3) 
							&& (Content.acCmdB5.auto_adjust_down_temp <= 16)) {
						adjust_temp_min = 16;
					}
					if (temp_set > adjust_temp_min) {
						temp_set--;
						if(temp_set<=adjust_temp_min){
							temp_set = adjust_temp_min;
							Content.currstatus.setTemperature = (byte) adjust_temp_min;
						}
						temp_text.setText(String.valueOf(temp_set));
					}
				}else{
					// The Fahrenheit floor is 62, or 60 under the same per-mode conditions as the
					// Celsius case.
					int adjust_temp_min = 62;
					if ((set_DeviceStatus.mode == 4) 
							&& (Content.acCmdB5.hot_adjust_down_temp <= 16)) {
						adjust_temp_min = 60;
					}
					if ((set_DeviceStatus.mode == 2) 
							&& (Content.acCmdB5.cool_adjust_down_temp <= 16)) {
						adjust_temp_min = 60;
					}
					if ((set_DeviceStatus.mode == 1) 
							&& (Content.acCmdB5.auto_adjust_down_temp <= 16)) {
						adjust_temp_min = 60;
					}
					if ((set_DeviceStatus.mode == 3) 
							&& (Content.acCmdB5.auto_adjust_down_temp <= 16)) {
						adjust_temp_min = 60;
					}
					if (temp_set > adjust_temp_min) {
						temp_set--;
						if(temp_set<=adjust_temp_min){
							temp_set = adjust_temp_min;
						}
						temp_text.setText(String.valueOf(temp_set));
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Every release sends a full frame, even with no change. Unless `special_eco` is set,
			// a temperature below 24 °C or 75 °F turns ECO off, matching the floor the ECO button
			// enforces.
			set_DeviceStatus.setTemperature = (byte) temp_set;
			if (set_DeviceStatus.tempUnit == 0) {
				if (!Content.acCmdB5.special_eco && temp_set < 24) {
					set_DeviceStatus.eco = 0;
				}
			} else {
				if (!Content.acCmdB5.special_eco && temp_set < 75) {
					set_DeviceStatus.eco = 0;
				}
			}
			createCommand();
			sendCommend(DEVICE_CHANGE_TEMP, true);
		}
		return false;
	}

	/**
	 * Encodes `set_DeviceStatus` as a type-64 data body with `Eight_Hot` cleared, then records
	 * `mSoundByte` from the frame. If building throws, `order` keeps its previous frame, and the
	 * following `sendCommend` sends that frame.
	 */
	public void createCommand(){
		try{
			if(set_DeviceStatus != null){
				set_DeviceStatus.Eight_Hot = 0;
				FactoryDataBody rawBody = FactoryDataBody.createFactoryDataBody(64);
				rawBody.updateProtocol(protocol);
				rawBody.setDataBodyStatus(set_DeviceStatus);
				order = rawBody.toBytes();
				mSoundByte = order[order.length - 3];
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a short frame from a command code, one status byte and `mSoundByte`, and sends it
	 * straight away without touching `order`. With no user or device it shows a toast instead.
	 */
	public void createNewCommand(int what, byte status, boolean isShowLoad){
		FactoryDataBody rawBody = FactoryDataBody.createNewDataBodyDev(what, status, mSoundByte);
		rawBody.updateProtocol(protocol);
		byte[] newOrder = rawBody.toBytes();
		if(Content.currUser != null){
			if(Content.currDevice == null){
				Toast.makeText(this,"Device is'not connected.", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isShowLoad) {
				showLoad();
			}
			Log.i("JUNE", "新查询：" + DataUtils.getByteArrayToHexString(newOrder));
			((MSmartUserDeviceManager)MSmartSDK.getInstance().getSDKManager("deviceManager"))
			.sendDeviceData(Content.currDevice.getApplianceId().toString(), newOrder, AirConditionIrisActivity.this);
		} else {
			Toast.makeText(this,"Device is'not connected.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drops pending `UIHandler` messages and the polling chain before the base teardown, so no
	 * delayed toast or poll runs on the destroyed activity.
	 */
	@Override
	public void onDestroy() {
		if (UIHandler != null) {
			UIHandler.removeCallbacksAndMessages(null);
		}
		stopRefresh();
		super.onDestroy();
		isDestroy = true;
	}
	/**
	 * Goes to the home screen and finishes, the same as the top-left button.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(AirConditionIrisActivity.this, HomeActivity.class));
		finish();
	}

	/**
	 * `mode_index` and `fan_index` are derived by each repaint. `last_mode_index` starts at -1 so
	 * the first background load always happens.
	 */
	private int mode_index, last_mode_index = -1, fan_index;
	private ImageView mFanImageView;

	/**
	 * Indexed by `mode_index`; index 5 (custom dry) reuses the dry background.
	 */
	private int[] drawable_id = { R.drawable.bg_auto, R.drawable.bg_cold,
			R.drawable.bg_dry, R.drawable.bg_heat, R.drawable.bg_fan,
			R.drawable.bg_dry };

	/**
	 * Indexed by `fan_index`: auto, low, mid, high.
	 */
	int[] fan_settings = { R.anim.mode_fan, R.anim.min_fan, R.anim.mid_fan,
			R.anim.max_fan };
	int[] mode_settings_anim = {R.anim.ariston_mode_auto,R.anim.ariston_mode_cold,R.anim.ariston_mode_dry,R.anim.ariston_mode_heat,R.anim.ariston_mode_fan,R.anim.ariston_mode_dry};

	private int[] iv_fan_id = {R.drawable.fan_auto, R.drawable.fan_low, R.drawable.fan_mid,
			R.drawable.fan_high};
	private MineDialog mMineDialog = null;
	/**
	 * Created with the activity, so it posts to the looper of the thread that constructs it.
	 */
	private Handler mTimerHandler = new Handler();
	private ImageView iv_fan;
	private View action_bar;
	/**
	 * Wires the humidity dialog. Choice 1 applies custom dry with the chosen humidity and sends at
	 * once; choice 2 only stores the humidity, which goes out with the next full frame.
	 */
	public void initDialog(){
		mMineDialog = new MineDialog(this);
		mMineDialog.setOnclickConfirm(new MineDialog.OnclickConfirm(){
			@Override
			public void onConfirm(int which, boolean selected, int value) {
				// oldMode is captured before the switch unless the unit is already in custom dry, so
				// turning custom dry off returns to the mode it was turned on from. If the screen
				// opened in custom dry, oldMode keeps its default, dry (3).
				if (set_DeviceStatus.mode != 6) {
					oldMode = set_DeviceStatus.mode;
				}
				switch(which){
				case 1:
					try{
						if(set_DeviceStatus != null){
							// Selecting sets device mode 6. Deselecting restores `oldMode`, with 6
							// mapped to dry (3). The chosen value is stored as the humidity byte.
							if(selected){
								set_DeviceStatus.mode = 6;
							}else{
								if (oldMode == 6) {
									oldMode = 3;
								}
								set_DeviceStatus.mode = oldMode;
							}

							set_DeviceStatus.humidity = (byte) value;

							// Unlike the other handlers, this clears the blowing and avoid display
							// on every menu page, not only the first.
							if (blowingPeople == 1) {
								blowingPeople = 0;
								if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
									for(int i = 0; i < mFragments.length; i ++){
										((AirMenuFragment)mFragments[i]).updateBlowingAvoid(blowingPeople, (byte)0);
									}
								}
							}

							if (avoidPeople == 1) {
								avoidPeople = 0;
								if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
									for(int i = 0; i < mFragments.length; i ++){
										((AirMenuFragment)mFragments[i]).updateBlowingAvoid((byte)0, avoidPeople);
									}
								}
							}

							set_DeviceStatus.Eight_Hot = 0;
							FactoryDataBody rawBody = FactoryDataBody.createFactoryDataBody(64);
							rawBody.updateProtocol(protocol);
							rawBody.setDataBodyStatus(set_DeviceStatus);
							Log.d("rawData", "点击模式按钮  "+set_DeviceStatus.toString());
							// Frames built with `special_eco` use the two-flag `toBytes` variant,
							// the same as in `setMode`.
							if(Content.acCmdB5.special_eco){
								order = ((DataBodyDevOld)rawBody).toBytes(true, false);
							} else {
								order = ((DataBodyDevOld)rawBody).toBytes(true);
							}

						}
					}catch(Exception e){
						e.printStackTrace();
					}
					sendCommend(DEVICE_MODE, true);

					break;
				case 2:
					set_DeviceStatus.humidity = (byte) value;
					break;
				}
			}
		});
	}

	/**
	 * Copies the auxiliary-heat capability into `ptcAssis`. It is called on power-on in heat mode
	 * and whenever `setMode` resolves to heat (4).
	 */
	private void dianfure(){
		if (Content.acCmdB5.dianfure) {
			set_DeviceStatus.ptcAssis = 1;
		} else {
			set_DeviceStatus.ptcAssis = 0;
		}
	}
	/**
	 * Pixel Y positions used by the drag logic in `onTouch`.
	 */
	int downY=0;
	int upY=0;
	/**
	 * Handles every SDK reply; it ignores replies once the activity is destroyed and hides the
	 * spinner. A byte-array reply is dispatched on its type byte at index 10, and each decoded
	 * result is posted to `UIHandler` except the 0xB0 temperature refresh, which runs here.
	 */
	@Override
	public void onComplete(Object result) {
    	if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return;
            }
        } else {
            if (isDestroy) {
                return;
            }
        }
		hideLoad();
		if (result instanceof byte[]) {
			byte[] data = (byte[]) result;
			// When nothing or "0" is stored for this appliance, byte 8 of each reply rewrites two
			// capabilities. 0 clears `eightHot` and `updownFan`; 1 clears only `eightHot`; 2
			// clears `eightHot` and sets `updownFan`; 3 sets `eightHot` only when `hotcold` is 1
			// or 2 and clears `updownFan`. Any other value clears `eightHot`.
			String power_cal = SharedPreferencesTool.get(this, Content.currDevice.getApplianceId());
			if ("".equals(power_cal) || "0".equals(power_cal)) {
				switch (data[8]) {
				case 0:
					Content.acCmdB5.eightHot = false;
					Content.acCmdB5.updownFan = false;
					break;
				case 1: 
					Content.acCmdB5.eightHot = false;

					break;
				case 2:
					Content.acCmdB5.eightHot = false;
					Content.acCmdB5.updownFan = true;
					break;
				case 3:
					if (Content.acCmdB5.hotcold == 2 || Content.acCmdB5.hotcold == 1) {
						Content.acCmdB5.eightHot = true;
					} else {
						Content.acCmdB5.eightHot = false;
					}
					Content.acCmdB5.updownFan = false;
					break;
				default:
					Content.acCmdB5.eightHot = false;
					break;
				}

			}

			// Energy replies are decoded with BCD unless the capability record says otherwise;
			// with no record, BCD is assumed. A failed cast is caught and nothing is posted.
			if (data[10] == (byte)0xC1 || data[10] == (byte)0xBF) {
				Object message = ((DataResponseOldEnergy) FactoryDataBody.cmdResponse(3))
						.toObject((Content.acCmdB5 != null ? Content.acCmdB5.powerCalBCD : true),data);
				try {
					DeviceStatus	deviceStatusMessage = (DeviceStatus) message;
					UIHandler.obtainMessage(DEVICE_ENERGY_STATE, deviceStatusMessage)
					.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (data[10] == (byte)0xc0 || data[10] == (byte)0xc0) {
				Object message = new DataResponseOld().toObject(data);
				try {
					DeviceStatus	deviceStatusMessage = (DeviceStatus) message;
					UIHandler.obtainMessage(GET_DEVICE_STATE, deviceStatusMessage)
					.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (data[10] == (byte)0xb0 || data[10] == (byte)0xb0) {
				temp_set = set_DeviceStatus.setTemperature;
				temp_text.setText(String.valueOf(temp_set));
				if (set_DeviceStatus.tempUnit == 0) {
					temp_du.setText("\u2103");
				} else {
					temp_du.setText("\u2109");
				}
				byte[] blowPeople = new byte[3];
				if (data.length > 16) {
					blowPeople[0] = data[12];
					blowPeople[1] = data[14];
					blowPeople[2] = data[16];
				}
				UIHandler.obtainMessage(DEVICE_CHANGE_BLOWING_AVOID, blowPeople).sendToTarget();
			} else if (data[10] == (byte)0xb1 || data[10] == (byte)0xb1) {
				byte[] blowPeople = new byte[2];
				if (data.length > 21) {
					blowPeople[0] = data[16];
					blowPeople[1] = data[21];
				}
				UIHandler.obtainMessage(DEVICE_QUERY_BLOWING_AVOID, blowPeople).sendToTarget();
			}
		}
	}

	/**
	 * Sends the user to login and finishes on the listed sub-codes. Every other error only hides
	 * the spinner, with no message shown.
	 */
	@Override
	public void onError(MSmartErrorMessage errorMessage) {
    	if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return;
            }
        } else {
            if (isDestroy) {
                return;
            }
        }
		int errorCode = errorMessage.getSubErrorCode();
		// 这些错误码需要重新登录
		if (errorCode == 3106
				|| errorCode == 3204
				|| errorCode == 3205
				|| errorCode == MSmartErrorCode.CODE_USER_NOT_LOGGED) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		hideLoad();
	}
	private byte oldMode = 3;
	/**
	 * Shows the power readout only for a positive value when the device supports power
	 * calculation. For example, 0 hides the layout and 813 shows "813W".
	 */
	private void showPower(int energy) {
		if(energy > 0 && Content.acCmdB5 != null && Content.acCmdB5.powerCal){
			mPowerTitle.setText(" | " + getString(R.string.power) + ":");
			mPowerTxt.setText(energy + "W");

			findViewById(R.id.power_layout).setVisibility(View.VISIBLE);
		} else {
			mPowerTitle.setText(" ");
			findViewById(R.id.power_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * The popup is built on first use and reused. Capability greying is therefore applied once,
	 * from the capabilities known at the first opening. Unsupported modes are greyed and refuse
	 * taps with a toast; the fan entry is always accepted.
	 */
	private void showPopupWindow4Mode() {
		if (popupWindow4Mode == null) {
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_window_mode, null);
			popupWindow4Mode = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow4Mode.setTouchable(true);
			popupWindow4Mode.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			popupWindow4Mode.setBackgroundDrawable(getResources().getDrawable(R.drawable.ac_button_humidifier));
			TextView mode_auto = (TextView) contentView.findViewById(R.id.mode_auto);
			TextView mode_cool = (TextView) contentView.findViewById(R.id.mode_cool);
			TextView mode_dry = (TextView) contentView.findViewById(R.id.mode_dry);
			TextView mode_heat = (TextView) contentView.findViewById(R.id.mode_heat);
			TextView mode_fan = (TextView) contentView.findViewById(R.id.mode_fan);

			if(Content.acCmdB5!=null){
				if (!Content.acCmdB5.auto) {
					mode_auto.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}
			if(Content.acCmdB5!=null){
				if (!Content.acCmdB5.cool) {
					mode_cool.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}
			if(Content.acCmdB5!=null){
				if (!Content.acCmdB5.dry) {
					mode_dry.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}
			if(Content.acCmdB5!=null){
				if (!Content.acCmdB5.hot) {
					mode_heat.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}

			mode_auto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Content.acCmdB5 != null) {
						if (!Content.acCmdB5.auto) {
							Toast.makeText(getApplicationContext(),
									MyApplication.context.getResources().getString(R.string.auto_mode_not_supported), 0).show();
							return;
						}
					}
					clickMode(0);
				}
			});
			mode_cool.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Content.acCmdB5 != null) {
						if (!Content.acCmdB5.cool) {
							Toast.makeText(getApplicationContext(),
									MyApplication.context.getResources().getString(R.string.cool_mode_not_supported), 0).show();
							return;
						}
					}
					clickMode(1);
				}
			});
			mode_dry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Content.acCmdB5 != null) {
						if (!Content.acCmdB5.dry) {
							Toast.makeText(getApplicationContext(),
									MyApplication.context.getResources().getString(R.string.dry_mode_not_supported), 0).show();
							return;
						}
					}
					clickMode(2);
				}
			});
			mode_heat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Content.acCmdB5 != null) {
						if (!Content.acCmdB5.hot) {
							Toast.makeText(getApplicationContext(),
									MyApplication.context.getResources().getString(R.string.heat_mode_not_supported), 0).show();
							return;
						}
					}
					clickMode(3);
				}
			});
			mode_fan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickMode(4);
				}
			});
		}
		popupWindow4Mode.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Built on first use and reused. Entries map auto to 0, low to 1, mid to 2 and high to 3, with
	 * no capability check.
	 */
	private void showPopupWindow4Fan() {
		if (popupWindow4Fan == null) {
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_window_fan, null);
			popupWindow4Fan = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow4Fan.setTouchable(true);
			popupWindow4Fan.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			popupWindow4Fan.setBackgroundDrawable(getResources().getDrawable(R.drawable.ac_button_humidifier));
			TextView fan_auto = (TextView) contentView.findViewById(R.id.tv_fan_auto);
			TextView fan_high = (TextView) contentView.findViewById(R.id.tv_fan_high);
			TextView fan_mid = (TextView) contentView.findViewById(R.id.tv_fan_mid);
			TextView fan_low = (TextView) contentView.findViewById(R.id.tv_fan_low);

			fan_auto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFan(0);
				}
			});
			fan_high.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFan(3);
				}
			});
			fan_mid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFan(2);
				}
			});
			fan_low.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFan(1);
				}
			});
		}
		popupWindow4Fan.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Dismisses the popup and sends the chosen speed even when it equals the current one.
	 */
	private void clickFan(int index) {
		popupWindow4Fan.dismiss();
		this.fan_setting_index = index;
		setFan();
	}

	/**
	 * Sends only when the choice differs from `Content.DEVICE_MODE_VALUE`, the last repainted or
	 * chosen index. For example, picking cool while the device shows cool just closes the popup.
	 */
	private void clickMode(int index) {
		popupWindow4Mode.dismiss();
		if (Content.DEVICE_MODE_VALUE != index) {
			this.mode_setting_index = index;
			Content.DEVICE_MODE_VALUE = mode_setting_index;
			setMode();
		}
	}

	/**
	 * Clears the blowing and avoid flags and stops the sleep curve outside cool and heat. It then
	 * resolves the chosen index to a device mode, clears `Eight_Hot` and turbo, and sends a full
	 * frame.
	 */
	private void setMode() { 
		Log.d("JUNE", "mode-set="+mode_setting_index);
		if(avoidPeople == 1){
			avoidPeople = 0;
			if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
				if(mFragments[0] instanceof AirMenuFragment){
					((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0, avoidPeople);
				}
			}
		}
		if (blowingPeople == 1) {
			blowingPeople = 0;
			if (Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople) {
				if(mFragments[0] instanceof AirMenuFragment){
					((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople, (byte)0);
				}
			}
		}

		if (!(mode_setting_index == 1 || mode_setting_index == 3)) {
			BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
				@Override
				public void DataReceive(String result) {

				}
			});
		}
		// 不支持的模式依次退到下一个支持的模式
		switch (mode_setting_index) {
		// For example, choosing auto on a device without auto or cool but with dry gives mode 3.
		// If nothing is supported the chain ends at fan (5). Null capabilities give mode equal to
		// index plus one, and any heat result also sets `ptcAssis` through `dianfure`.
		case 0:
			if(Content.acCmdB5!=null){
				if (!Content.acCmdB5.auto) {
					if(Content.acCmdB5!=null){
						if (!Content.acCmdB5.cool) {
							if(Content.acCmdB5!=null){
								if (!Content.acCmdB5.dry) {
									if(Content.acCmdB5!=null){
										if (!Content.acCmdB5.hot) {
											set_DeviceStatus.mode = 5;
										}else{
											set_DeviceStatus.mode = 4;
											dianfure();
										}
									}else {
										set_DeviceStatus.mode = 4;
										dianfure();
									}
								} else {
									set_DeviceStatus.mode = 3;
								}
							}else {
								set_DeviceStatus.mode = 3;
							}
						} else {
							set_DeviceStatus.mode = 2;
						}
					}else {
						set_DeviceStatus.mode = 2;
					}
				} else {
					set_DeviceStatus.mode = 1;
				}
			}else {
				set_DeviceStatus.mode = 1;
			}
			break;
		case 1:
			if (Content.acCmdB5 != null) {
				if (!Content.acCmdB5.cool) {
					if(Content.acCmdB5!=null){
						if (!Content.acCmdB5.dry) {
							if(Content.acCmdB5!=null){
								if (!Content.acCmdB5.hot) {
									set_DeviceStatus.mode = 5;
								}else{
									set_DeviceStatus.mode = 4;
									dianfure();
								}
							}else {
								set_DeviceStatus.mode = 4;
								dianfure();
							}
						} else {
							set_DeviceStatus.mode = 3;
						}
					}else{
						set_DeviceStatus.mode = 3;
					}
				} else {
					set_DeviceStatus.mode = 2;
				}
			} else {
				set_DeviceStatus.mode = 2;
			}
			break;
		case 2:
			if (Content.acCmdB5 != null) {
				if (!Content.acCmdB5.dry) {
					if(Content.acCmdB5!=null){
						if (!Content.acCmdB5.hot) {
							set_DeviceStatus.mode = 5;
						} else {
							set_DeviceStatus.mode = 4;
							dianfure();
						}
					}else{
						set_DeviceStatus.mode = 4;
						dianfure();
					}
				} else {
					set_DeviceStatus.mode = 3;
				}
			} else {
				set_DeviceStatus.mode = 3;

			}
			break;
		case 3:
			if(Content.acCmdB5!=null){
				if(!Content.acCmdB5.hot){
					set_DeviceStatus.mode = 5;
				}else{
					set_DeviceStatus.mode = 4;
					dianfure();
				}
			}else {
				set_DeviceStatus.mode = 4;
				dianfure();
			}
			break;
		case 4:
			set_DeviceStatus.mode = 5;
			break;
		}
		set_DeviceStatus.Eight_Hot = 0;
		set_DeviceStatus.turbo = 0;
		if(set_DeviceStatus != null){
			try{
				set_DeviceStatus.Eight_Hot = 0;
				FactoryDataBody rawBody = FactoryDataBody.createFactoryDataBody(64);
				rawBody.updateProtocol(protocol);
				rawBody.setDataBodyStatus(set_DeviceStatus);
				Log.d("rawData", "点击模式按钮  "+set_DeviceStatus.toString());
				if(Content.acCmdB5.special_eco){
					order = ((DataBodyDevOld)rawBody).toBytes(true, false);
				} else{
					order = ((DataBodyDevOld)rawBody).toBytes(true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		sendCommend(DEVICE_MODE, true);
	}

	/**
	 * Maps the index to the raw speed written into the status: 102 (auto), 40, 60 or 80. Any fan
	 * change also clears sleep and turbo; an index outside 0 to 3 leaves the speed unchanged but
	 * still sends.
	 */
	private void setFan() {
		switch (fan_setting_index) {
		case 0:
			set_DeviceStatus.fanSpeed = (byte) 102; // (byte)0x66 自动风
			break;
		case 1:
			set_DeviceStatus.fanSpeed = 40; // 低风
			break;
		case 2:
			set_DeviceStatus.fanSpeed = 60; // 中风
			break;
		case 3:
			set_DeviceStatus.fanSpeed = 80; // 高风
			break;
		}
		set_DeviceStatus.sleepFunc = 0;
		set_DeviceStatus.turbo = 0;

		createCommand();
		sendCommend(DEVICE_FAN, true);
	}

	/**
	 * Chooses the format from the current status unit. Fahrenheit is truncated to a whole number,
	 * so 75.9 shows "75℉". Celsius is formatted with `NumberFormat` to one place, and values out
	 * of range show "--".
	 */
	private void indoorTemp(double indoor_temp) {
		/*
		 	在华氏单位下 ：温度显示从 32℉~122℉
			摄氏单位下：温度显示为 0℃~50℃
		 */
		if(Content.currstatus.tempUnit == 1 ){ //华氏单位下
			if(indoor_temp >= 32 && indoor_temp <= 122){ // 温度显示从 32℉~122℉
				tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + (int) indoor_temp + "℉");
			} else {
				tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + "--");
			}
		} else { // 摄氏温度单位下
			if(indoor_temp >= 0 && indoor_temp <= 50){ // 显示为 0℃~50℃
				tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + NumberFormat.format((float)indoor_temp, 1)
						+ "℃");
			} else {
				tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + "--");
			}
		}
	}
}
