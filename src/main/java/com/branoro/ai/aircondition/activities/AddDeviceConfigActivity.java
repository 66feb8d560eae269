/*
 * Runs a step-by-step wizard for adding a device. In onCreate the activity first works out a
 * configuration type, device SSID and device type, either from a scanned QR code or from intent
 * extras, and stores them in the shared DataBase bean. It then shows four fragments, one at a
 * time, in one container. The Next button checks the current step before moving forward, and on
 * the last step it opens AddDeviceConnectStepActivity. The activity and its steps share the
 * mCurrentFragment index, the DataBase bean, and the static Content fields holding the phone's
 * Wi-Fi SSID and whether that Wi-Fi is 5G.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.common.Constants;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.ai.aircondition.common.DeviceTypes;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.branoro.ai.aircondition.fragment.AddDeviceConfigFifthFragment;
import com.branoro.ai.aircondition.fragment.AddDeviceConfigFirstFragment;
import com.branoro.ai.aircondition.fragment.AddDeviceConfigFourthFragment;
import com.branoro.ai.aircondition.fragment.AddDeviceConfigSecondFragment;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AddDeviceConfigActivity extends JBaseActivity {
	protected ArrayList<View> views;

	private FragmentManager mFragmentManager;
	/**
	 * Index in mFragments of the step now shown. It runs from 0 to mFragments.size()-1, and the
	 * back, next and result handlers keep it matched to the fragment actually committed.
	 */
	private int mCurrentFragment;
	/**
	 * Filled by initFragments in a fixed order. The next, back and result logic depends on that
	 * order: the Fourth fragment is at index 2 and the Fifth is last, at index 3.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private TextView  mNextStep;

	/**
	 * Value of the KEY_QR_CODE extra. When it is empty, initData uses deviceSSID and deviceType
	 * from the intent instead.
	 */
	private String mQRCode;

	private String deviceSSID;

	private String deviceType;

	private String mStrTitle;
	private ActionBarBackFragment barFragment;

	/**
	 * These three fields are resolved by initData and read by the action bar title, by the Fourth
	 * fragment and by the SSID prefix check.
	 */
	private int mConfigType;
	private String mDeviceSSID;
	private String mDeviceType;
	private Timer timer;
	public static final int REQUEST_APPLICATION_SETTINGS = 2;
	public static final int REQUEST_CONNECT_DEVICE = 3;
	public static final int RESULT_CHOOSE_ROUTER = 5;

	/**
	 * ERROR, SUCCEED and CONFIG_DEVICE are Message.what values for handleMsg. WIFI_SETTING is a
	 * request code in a separate space, so sharing the value 1 with SUCCEED does not clash.
	 */
	private static final int ERROR = 0;
	private static final int SUCCEED = 1;
	private static final int CONFIG_DEVICE = 2;
	private static final int WIFI_SETTING = 1;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// ERROR expects msg.obj to be an Integer string resource, as showerrcode sends. It toasts
		// that string and finishes. SUCCEED shows a centered custom toast and opens HomeActivity
		// without finishing this screen. CONFIG_DEVICE does nothing.
		switch (msg.what){
			case ERROR:
				hideLoad();
				Toast.makeText(getApplicationContext(), (Integer)msg.obj, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SUCCEED:
				hideLoad();
				View inflate = View.inflate(AddDeviceConfigActivity.this, R.layout.toast_sucess, null);
				Toast toast = Toast.makeText(getApplicationContext(), R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0,0);
				toast.setView(inflate);
				toast.show();
				startActivity(new Intent(AddDeviceConfigActivity.this, HomeActivity.class));
				break;
			case CONFIG_DEVICE:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_config);
		// getIntentData must run first because initData reads mQRCode. initData must run before
		// initActionBar, which builds the title from getDeviceType().
		getIntentData();
		initData();
		// initData finishes the activity when the QR code is rejected (6104), so no views or
		// fragments are built in that case.
		if (isFinishing()) {
			return;
		}
		initActionBar();
		initFragments();
		initView();
		// Records the phone's current Wi-Fi. startConfigActivity requires this SSID to be
		// non-empty, and updateNextStepText disables the final button when the flag says 5G.
		Content.FAMiLY_SSID  = DeviceConnectUtil.getCurrentSSID(this);
		Content.isFamilyId5G  =  DeviceConnectUtil.isWifi5G(this);
	}
	private void getIntentData() {
		mQRCode = getIntent().getStringExtra("KEY_QR_CODE");
		deviceSSID  = getIntent().getStringExtra("deviceSSID");
		deviceType  = getIntent().getStringExtra("deviceType");
	}

	private void initActionBar() {
		//调整高度以适配异形屏
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.bar_parent);
		ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
		params.height = Constants.getTopMargin() + getResources().getDimensionPixelSize(R.dimen.height_44dp);
		frameLayout.setLayoutParams(params);

		// The title comes from the device type that initData resolved. If no type was resolved it
		// is built from null.
		mStrTitle = DeviceTypes.getDeviceStrName(this,getDeviceType());
		barFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
		barFragment.getBackButton().setText(R.string.action_bar_back);
		barFragment.getBackButton().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.setBackLeftIcon(R.drawable.air_action_bar_left_white);
		barFragment.getTvTitle().setText(mStrTitle);
		barFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.getBotLine().setVisibility(View.GONE);
		barFragment.getTvBarRight().setText(R.string.action_bar_quit);
		barFragment.getTvBarRight().setVisibility(View.VISIBLE);
		barFragment.getTvBarRight().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.getTvBarRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The quit action also closes any open AddDeviceMethodActivity through
				// backHomeActivity before this screen finishes.
				backHomeActivity();
				finish();
			}
		});
		barFragment.getBarFullLayout().setBackgroundColor(getResources().getColor(R.color.end_color));
		barFragment.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first step, back closes the activity. Otherwise it decrements the index
				// and shows the previous fragment.
				if (mCurrentFragment == 0) {
					finish();
				} else if (mCurrentFragment > 0) {
					FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.content_layout, mFragments.get(--mCurrentFragment));
					fragmentTransaction.commit();
					// With four fragments this matches when stepping back from index 3 to index 2.
					// updateNextStepText then sets config_next and re-enables the button, undoing
					// a 5G disable made on the last step.
					if (mCurrentFragment == mFragments.size()-2){
						mNextStep.setText(R.string.config_next);
						updateNextStepText();
					}
				}
			}
		});
	}
	private void initData(){
		//当前添加设备的属性
		setQRCode(mQRCode);
		if (StringUtils.isNotEmpty(getQRCode())) {
			MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
			// getConfigureTypeByQRCode is called again for every comparison. For 6101 or 6102 the
			// SDK's type is kept, and the SSID is parsed from the QR code and the device type from
			// that SSID.
			if (deviceManager.getConfigureTypeByQRCode(getQRCode()) == 6101 || deviceManager.getConfigureTypeByQRCode(getQRCode()) == 6102) {
				setConfigType(deviceManager.getConfigureTypeByQRCode(getQRCode()));
				setDeviceSSID(DeviceConnectUtil.getSSIDFromQRCode(getQRCode()));
				setDeviceType(DeviceConnectUtil.getDeviceTypeFromSSID(getDeviceSSID()));
			}else if (deviceManager.getConfigureTypeByQRCode(getQRCode()) == 6116||deviceManager.getConfigureTypeByQRCode(getQRCode()) == 6117) {
				setConfigType(DeviceConnectUtil.getConfigureTypeByQRCode(getQRCode()));
				setDeviceSSID(DeviceConnectUtil.getSSIDFromQRCode(getQRCode()));
				setDeviceType(DeviceConnectUtil.getDeviceTypeFromSSID(getDeviceSSID()));
			}
			// 6104: the QR code is not a valid configuration code
			if (getConfigType() == 6104 || deviceManager.getConfigureTypeByQRCode(getQRCode()) == 6104) {
				Toast.makeText(this,R.string.qr_involid, Toast.LENGTH_LONG).show();
				this.finish();
				// Returning here skips storing the bean. onCreate sees isFinishing() and stops
				// too.
				return;
			}
		}else {
			// Without a QR code the type is fixed to 6116, and the SSID and type come straight
			// from the intent extras, possibly null.
			setConfigType(6116);
			setDeviceSSID(deviceSSID);
			setDeviceType(deviceType);
		}

		mDeviceSSID = getDeviceSSID();
		DeviceConfigBean deviceConfigBean =  new DeviceConfigBean();
		deviceConfigBean.setQRCode(getQRCode());
		deviceConfigBean.setConfigType(getConfigType());
		deviceConfigBean.setDeviceSSID(getDeviceSSID());
		deviceConfigBean.setDeviceType(getDeviceType());

		// The Next handler later reads the router SSID and Wi-Fi password back from this same
		// singleton bean.
		DataBase.getInstance().setDeviceConfigBean(deviceConfigBean);
	}

	@Override
	public void initView() {
		mNextStep =  (TextView) findViewById(R.id.config_next_btn);

		mNextStep.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//判断当前页面状态

				if (mFragments.get(mCurrentFragment) instanceof  AddDeviceConfigFifthFragment){
					if (StringUtils.isNullorEmpty(DeviceConnectUtil.getCurrentSSID(AddDeviceConfigActivity.this))){
						Toast.makeText(AddDeviceConfigActivity.this, getResources().getString(R.string.config_four_content2), Toast.LENGTH_SHORT).show();
						return;
					}
					if (StringUtils.isNullorEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd())){
						Toast.makeText(AddDeviceConfigActivity.this, getResources().getString(R.string.config_four_content3), Toast.LENGTH_SHORT).show();
						return;
					}
					SharedPreferencesTool.put(AddDeviceConfigActivity.this,DataBase.getInstance().getDeviceConfigBean().getRouterSSID(),DataBase.getInstance().getDeviceConfigBean().getWifiPd());
				}else if (mFragments.get(mCurrentFragment) instanceof AddDeviceConfigFourthFragment){
					//如果当前connected的网络并不是指定的网路，需要显示无线局域网 wifi连接
					if (!DeviceConnectUtil.getCurrentSSID(AddDeviceConfigActivity.this).contains(getDeviceSSID().substring(0,6))){
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						// The user stays on this step. Pressing Next again after joining the
						// network repeats the check.
						startActivityForResult(intent,WIFI_SETTING);
						return;
					}
					// Saves the joined network name for the connection steps that follow.
					Content.DEVICE_SSID =DeviceConnectUtil.getCurrentSSID(AddDeviceConfigActivity.this) ;
				}
				// Only from the last index does Next leave the wizard. Every other index advances
				// by one.
				if (mCurrentFragment == mFragments.size() - 1) {
					startConfigActivity();
				} else {
					FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.content_layout, mFragments.get(++mCurrentFragment));
					fragmentTransaction.commit();
					// After advancing onto the last index: with the current order the last
					// fragment is the Fifth, so updateNextStepText applies the 5G enable state and
					// the label is set to start connection.
					if (mCurrentFragment == mFragments.size()-1){
						if (mFragments.get(mCurrentFragment) instanceof AddDeviceConfigFourthFragment){
							mNextStep.setText(R.string.config_wifi_now);
						}else{
							updateNextStepText();
							mNextStep.setText(R.string.config_start_connection);
						}
					}
				}
			}
		});
	}
	public void startConfigActivity(){
		//判断网络是否切换成功
		if (StringUtils.isNullorEmpty(Content.FAMiLY_SSID)){
			Toast.makeText(this,getResources().getString(R.string.config_four_content2)+" please", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(AddDeviceConfigActivity.this, AddDeviceConnectStepActivity.class);
		// The connect step is started with startActivity, not for a result, and this screen
		// finishes right after.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	/**
	 * On the last step the start button is disabled while the recorded home Wi-Fi is 5G. Any other
	 * step shows an enabled Next button.
	 */
	private void updateNextStepText() {
		if (mCurrentFragment == mFragments.size()-1){
			mNextStep.setText(R.string.config_start_connection);
			if (Content.isFamilyId5G){
				mNextStep.setClickable(false);
				mNextStep.setEnabled(false);
			}else{
				mNextStep.setClickable(true);
				mNextStep.setEnabled(true);
			}
		}else{
			mNextStep.setText(R.string.config_next);
			mNextStep.setClickable(true);
			mNextStep.setEnabled(true);
		}
	}
	private void initFragments() {
		// Clearing the list first keeps indexes 0 to 3 valid even if this runs again.
		// mFragmentManager is only assigned here, and the back and next handlers depend on it.
		mFragments.clear();
		mFragments.add(AddDeviceConfigFirstFragment.newInstance());
		mFragments.add(AddDeviceConfigSecondFragment.newInstance());
		// The Fourth step receives the resolved device SSID, the same value the Next handler uses
		// for its six-character prefix check.
		mFragments.add(AddDeviceConfigFourthFragment.newInstance(getDeviceSSID()));
		mFragments.add(AddDeviceConfigFifthFragment.newInstance());
		mFragmentManager = getSupportFragmentManager();
		mCurrentFragment = 0;
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// add is used for the first step because the container is empty. Later moves use replace.
		fragmentTransaction.add(R.id.content_layout, mFragments.get(mCurrentFragment));
		fragmentTransaction.commit();
	}

	public void jumpToFragment(){
		// Resets the wizard to the first step. Only the label is reset; the enabled state is left
		// as it was.
		mCurrentFragment = 0;
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_layout, mFragments.get(mCurrentFragment));
		fragmentTransaction.commit();
		mNextStep.setText(R.string.config_next);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String getQRCode() {
		return mQRCode;
	}

	public void setQRCode(String mQRCode) {
		this.mQRCode = mQRCode;
	}

	public int getConfigType() {
		return mConfigType;
	}

	public void setConfigType(int configType) {
		this.mConfigType = configType;
	}

	public String getDeviceSSID() {
		return mDeviceSSID;
	}

	public void setDeviceSSID(String deviceSSID) {
		this.mDeviceSSID = deviceSSID;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(String deviceType) {
		this.mDeviceType = deviceType;
	}
	/**
	 * 处理切换WiFi返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the connect step: RESULT_OK or 4 closes the method screen and this one.
		// RESULT_CHOOSE_ROUTER returns to the Fifth step. Any other code restarts at step 0.
		if (REQUEST_CONNECT_DEVICE == requestCode){
			if (resultCode == RESULT_OK) {
				backHomeActivity();
				finish();
			}else if (resultCode == 4) {
				backHomeActivity();
				finish();
			} else {
				if (resultCode == RESULT_CHOOSE_ROUTER) {//路由器无网络，重新选择
					// Finds the Fifth fragment's index, 3 with the current list. If none is found,
					// both the fragment and the index stay unchanged.
					for (int i = 0; i < mFragments.size(); i++) {
						Fragment fragment = mFragments.get(i);
						if (fragment instanceof AddDeviceConfigFifthFragment) {
							FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.content_layout, fragment);
							fragmentTransaction.commit();
							mCurrentFragment = i;
							break;
						}
					}
				} else {
					FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.content_layout, mFragments.get(0));
					fragmentTransaction.commit();
					mCurrentFragment = 0;
				}
				// Refreshes the button for whichever step is now shown.
				updateNextStepText();
			}

		} else if (REQUEST_APPLICATION_SETTINGS == requestCode && resultCode == RESULT_CANCELED){
			Content.FAMiLY_SSID = DeviceConnectUtil.getCurrentSSID(this);
			Content.isFamilyId5G  =  DeviceConnectUtil.isWifi5G(this);
			updateNextStepText();
		}
	}
	private void backHomeActivity() {
		// Each AddDeviceMethodActivity in the application's list is finished. A null or empty list
		// and null entries are skipped.
		List<Activity> lists = MyApplication.getInstance().getActivities();
		if(lists == null || lists.isEmpty()){
			return;
		}
		for (Activity activity:lists){
			if (activity != null){
				if (activity instanceof AddDeviceMethodActivity){
					activity.finish();
				}
			}
		}
	}
	/**
	 * Maps a numeric result code to a message sent as ERROR, for which handleMsg hides the
	 * loader, toasts the string and finishes. Any unlisted code shows a generic
	 * error. DeviceMac is not used.
	 */
	private void showerrcode(int errorCode, String DeviceMac) {
		// Codes 4008 and 4015 map to the same hotspot_parameter_invalid string.
		if (errorCode == 4001) {
			UIHandler.obtainMessage(ERROR, R.string.wifi_is_not_open).sendToTarget();
		} else if (errorCode == 4002) {
			UIHandler.obtainMessage(ERROR, R.string.qr_code_is_invalid).sendToTarget();
		} else if (errorCode == 4003) {
			UIHandler.obtainMessage(ERROR, R.string.obtain_token_failure).sendToTarget();
		} else if (errorCode == 4004) {
			UIHandler.obtainMessage(ERROR, R.string.obtaining_token).sendToTarget();
		} else if (errorCode == 4005) {
			UIHandler.obtainMessage(ERROR, R.string.token_parameter_invalid).sendToTarget();
		} else if (errorCode == 4006) {
			UIHandler.obtainMessage(ERROR, R.string.device_parameter_invalid).sendToTarget();
		} else if (errorCode == 4007) {
			UIHandler.obtainMessage(ERROR, R.string.verifying_device).sendToTarget();
		} else if (errorCode == 4008) {
			UIHandler.obtainMessage(ERROR, R.string.hotspot_parameter_invalid).sendToTarget();
		} else if (errorCode == 4009) {
			UIHandler.obtainMessage(ERROR, R.string.scanning_hotspot).sendToTarget();
		} else if (errorCode == 4010) {
			UIHandler.obtainMessage(ERROR, R.string.scanning_hotspot_failure).sendToTarget();
		} else if (errorCode == 4011) {
			UIHandler.obtainMessage(ERROR, R.string.obtaining_scanning_results).sendToTarget();
		} else if (errorCode == 4012) {
			UIHandler.obtainMessage(ERROR, R.string.checking_server_failure_).sendToTarget();
		} else if (errorCode == 4013) {
			UIHandler.obtainMessage(ERROR, R.string.can_t_binding_without_verfiying_device).sendToTarget();
		} else if (errorCode == 4014) {
			UIHandler.obtainMessage(ERROR, R.string.binding_device).sendToTarget();
		} else if (errorCode == 4015) {
			UIHandler.obtainMessage(ERROR, R.string.hotspot_parameter_invalid).sendToTarget();
		} else if (errorCode == 4016) {
			UIHandler.obtainMessage(ERROR, R.string.connecting_hotspot_failure).sendToTarget();
		} else if (errorCode == 4017) {
			UIHandler.obtainMessage(ERROR, R.string.connecting_device).sendToTarget();
		} else if (errorCode == 4018) {
			UIHandler.obtainMessage(ERROR, R.string.scanning_hotspot_).sendToTarget();
		} else if (errorCode == 4019) {
			UIHandler.obtainMessage(ERROR, R.string.binding_failure).sendToTarget();
		} else if (errorCode == 4020) {
			UIHandler.obtainMessage(ERROR, R.string.binding_parameter_invalid).sendToTarget();
		} else if (errorCode == 4021) {
			UIHandler.obtainMessage(ERROR, R.string.hotpsot_password_error).sendToTarget();
		} else if (errorCode == 4022) {
			UIHandler.obtainMessage(ERROR, R.string.resetting).sendToTarget();
		}  else if(errorCode==4027) {
			UIHandler.obtainMessage(ERROR, R.string.scan_wifi_over_time_).sendToTarget();
		}  else if(errorCode==4028) {
			UIHandler.obtainMessage(ERROR, R.string.connect_wifi_over_time_).sendToTarget();
		} else if (errorCode == 1) {
			UIHandler.obtainMessage(ERROR, R.string.http_response_failure_).sendToTarget();
		} else if (errorCode == 2) {
			UIHandler.obtainMessage(ERROR, R.string.establish_socket_failure).sendToTarget();
		} else if (errorCode == 4) {
			UIHandler.obtainMessage(ERROR, R.string.tcp_sending_data_timeout).sendToTarget();
		} else if (errorCode == 5) {
			UIHandler.obtainMessage(ERROR, R.string.obtaining_device_information_timeout).sendToTarget();
		} else if (errorCode == 6) {
			UIHandler.obtainMessage(ERROR, R.string.write_did_timeout).sendToTarget();
		} else if (errorCode == 7) {
			UIHandler.obtainMessage(ERROR, R.string.write_wifi_configuration_information_timeout).sendToTarget();
		} else if (errorCode == 8) {
			UIHandler.obtainMessage(ERROR, R.string.write_wifi_configuration_information_failure).sendToTarget();
		} else if (errorCode == 9) {
			UIHandler.obtainMessage(ERROR, R.string.wifi_mode_transition_failure).sendToTarget();
		} else if (errorCode == 11) {
			UIHandler.obtainMessage(ERROR, R.string.broadcasting_and_scanning_device_timeout).sendToTarget();
		} else if(errorCode==4023){
			UIHandler.obtainMessage(ERROR, R.string.obtaining_model_failure).sendToTarget();
		} else if (errorCode == 4025) {
			UIHandler.obtainMessage(ERROR, R.string.configuration_failure).sendToTarget();
		} else if(errorCode==4026){
			UIHandler.obtainMessage(ERROR, R.string.request_binding_device_failure).sendToTarget();
		}  else if (errorCode==4029){
			UIHandler.obtainMessage(ERROR, R.string.internet_is_not_connected_).sendToTarget();
		} else {
			UIHandler.obtainMessage(ERROR, R.string.other_error).sendToTarget();
		}
		// finish is called at once, before handleMsg processes the posted ERROR message. That
		// branch calls finish again when the toast is shown.
		this.finish();
	}
}
