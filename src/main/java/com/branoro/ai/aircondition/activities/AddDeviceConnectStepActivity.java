/*
 * Walks the user through adding a device over its own access point and shows each stage in a
 * four-row list. It first scans for the home Wi-Fi network. It then hands the router SSID,
 * password and capabilities to the SDK device manager and tracks its step callbacks.
 * AddDeviceStepAdapter shows each row as WAITING, CONNECTING, FAILURE or DONE, while one
 * ValueAnimator writes a percentage into the adapter. Scan and SDK results reach the UI only
 * through mHandler messages. onCreate must load the DeviceConfigBean before init runs, because
 * init, the scan and the connect step all read it, and onDestroy stops both the animations and the
 * SDK configuration.
 */
package com.branoro.ai.aircondition.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.ai.aircondition.common.AddDeviceBean;
import com.branoro.ai.aircondition.common.AddDeviceStepAdapter;
import com.branoro.ai.aircondition.common.CircleWaveView;
import com.branoro.ai.aircondition.common.Constants;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddDeviceConnectStepActivity extends BaseActivity implements MSmartDataCallback{
	/**
	 * Handler what code whose obj is the MyWifiScanResult that starts configuration; it shares one
	 * number space with ERROR, SUCCEED and CONFIG_WIFI_SIGN.
	 */
	private static final int 	CONFIG_DEVICE = 2;
	private ImageView 	deviceImage;
	private CircleWaveView   mCircleWaveView;
	/**
	 * One string per progress row; its length of four sets the row count, and later code addresses
	 * rows 0 to 3 by index, so these two must stay in step.
	 */
	private	int[] 	dataAP = {
			R.string.air_add_device_tip_ap_1,
			R.string.air_add_device_tip_ap_2,
			R.string.air_add_device_tip_ap_3,
			R.string.air_add_device_tip_ap_4};

	private List<AddDeviceBean> mAddDeviceStepsList = new ArrayList<>();
	private AddDeviceStepAdapter mAdapter;
	private ListView mListView;
	private TextView mTvDeviceConnecting, mTvConnectingPro;
	private String mDeviceId;
	private DeviceConfigBean mBean;

	/**
	 * ERROR and SUCCEED are handler codes, while WAITING to DONE are row states; startAPConnect
	 * and the SDK callbacks write the literals 1, 2 and 3, which equal CONNECTING, FAILURE and
	 * DONE.
	 */
	private final static int 	ERROR = 0;
	private final static int 	SUCCEED = 1;
	public final static int 	WAITING = 0;
	public final static int 	CONNECTING = 1;
	public final static int 	FAILURE = 2;
	public final static int 	DONE = 3;

	/**
	 * A single animator serves every stage; each stage gives it a new duration and restarts it
	 * from 0.
	 */
	private ValueAnimator 	mAnimator;
	private Runnable runnable;
	private boolean mIsFirstScan;
	private String targetDeviceType;
	/**
	 * CONFIG_WIFI_SIGN is a handler code and REQUEST_CODE_EDIT_DEVICE an activity request code, so
	 * both can be 3 without clashing.
	 */
	private static final int 	CONFIG_WIFI_SIGN = 3;
	private static final int REQUEST_CODE_EDIT_DEVICE = 3;
	/**
	 * Last step number reported by the SDK; onError uses it to choose which row turns into a
	 * failure.
	 */
	private int mCurrentStep = 0;
	/**
	 * Listeners are attached to rows by list index in init, so initListeners must run before init.
	 */
	private List<View.OnClickListener> mTryAgainListeners = new ArrayList<>();
	public static final int 	REQUEST_CODE_SEARCH_DEVICE = 1;
	private String mTitle, mMsg;
	private int mResult;
	private int mErrorCode;
	private ActionBarBackFragment barFragment;
	/**
	 * Created with the no-argument constructor while the activity is built, so it uses the main
	 * thread's looper and handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what codes share one space: 0 is ERROR, 1 is SUCCEED, 2 is CONFIG_DEVICE,
			// which starts the device connection (handled after the switch), and 3 is
			// CONFIG_WIFI_SIGN. A new message type must not reuse one of these values.
			switch(msg.what) {
				case ERROR:
					// obj must be an Integer string resource id, as showerrcode sends it; the
					// activity closes right after the toast.
					Toast.makeText(getApplicationContext(), ((Integer)(msg.obj)).intValue(), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case SUCCEED:
					// 数据刷新

					mAddDeviceStepsList.get(3).setDeviceAddState(DONE);
					// Index 3 is the last of the four rows built in init.
					mAdapter.notifyDataSetChanged();

					View viewSucess = View.inflate(AddDeviceConnectStepActivity.this, R.layout.toast_sucess, null);
					Toast toastSucess = Toast.makeText(getApplicationContext(),R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
					toastSucess.setGravity(Gravity.CENTER, 0, 0);
					toastSucess.setView(viewSucess);
					toastSucess.show();
					// Opens the home screen on success; this branch does not finish the current
					// activity.
					Intent addSucessIntent = new Intent(AddDeviceConnectStepActivity.this, HomeActivity.class);
					startActivity(addSucessIntent);

					break; // switch

				case	CONFIG_WIFI_SIGN:
					// The toast names the home SSID that the scan expected but did not find.
					Toast.makeText(AddDeviceConnectStepActivity.this,
							getResources().getString(R.string.config_four_content2)+"("+Content.FAMiLY_SSID+")",
							Toast.LENGTH_SHORT).show();
					markScanFailed();
					break; // switch case CONFIG_WIFI_SIGN

			}// switch

			// CONFIG_DEVICE is checked separately from the switch above. obj must be the
			// MyWifiScanResult built in the scan callback.
			if(msg.what == CONFIG_DEVICE){
				MyWifiScanResult sr = (MyWifiScanResult) msg.obj;

				// The device SSID comes from the shared constant, and the router password and
				// capabilities come from the scan result built in the scan callback.
				String deviceSSID = Content.DEVICE_SSID;
				String pwd = sr.PSD;
				String capabilities = sr.capabilities;

				preConnet(sr.SSID, pwd, deviceSSID, capabilities, sr.BSSID);
			}

		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_connect_one_type_new);
		initActionBar();

		// Falls back to the bean held by the DataBase singleton; if there is none, an empty bean
		// is stored there first, so mBean and DataBase always end up sharing one object, which the
		// scan callback relies on when it reads the password.
		if(getBean() == null){
			setBean(DataBase.getInstance().getDeviceConfigBean());
		}
		if (getBean() == null) {
			DataBase.getInstance().setDeviceConfigBean(new DeviceConfigBean());
			setBean(DataBase.getInstance().getDeviceConfigBean());
		}
		// Records the security capabilities of the network the phone is on now, before any scan
		// runs.
		mBean.setCapabilities(DeviceConnectUtil.getCurrentSSIDCapability(AddDeviceConnectStepActivity.this));
		targetDeviceType = mBean.getDeviceType();

		// Order matters: init attaches the listeners built here and then starts the connection at
		// once.
		initListeners();
		init();
	}

	private void initActionBar() {
		final FrameLayout barParent = (FrameLayout) findViewById(R.id.bar_parent);
		ViewGroup.LayoutParams layoutParams = barParent.getLayoutParams();
		// Bar height equals the shared top margin plus 44dp of bar.
		layoutParams.height = Constants.getTopMargin() + getResources().getDimensionPixelSize(R.dimen.height_44dp);
		barParent.setLayoutParams(layoutParams);

		barFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
		barFragment.getBackButton().setText(R.string.action_bar_back);
		barFragment.getBackButton().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.setBackLeftIcon(R.drawable.air_action_bar_left_white);
		barFragment.getTvTitle().setText(R.string.air_add_device_connecting);
		barFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.getBotLine().setVisibility(View.GONE);
		barFragment.getTvBarRight().setText(R.string.action_bar_quit);
		// The quit label is styled but kept hidden.
		barFragment.getTvBarRight().setVisibility(View.GONE);
		barFragment.getTvBarRight().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.getBarFullLayout().setBackgroundColor(getResources().getColor(R.color.net_config_bar_bg));

		barFragment.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private void initListeners() {
		// Clearing first keeps the list at four entries if this runs again.
		mTryAgainListeners.clear();
		// All four rows get the same action: reset every row and restart from the Wi-Fi scan,
		// whichever stage failed.
		mTryAgainListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAgain(0);
				startAPConnect();
			}
		});
		mTryAgainListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAgain(0);
				startAPConnect();
			}
		});
		mTryAgainListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAgain(0);
				startAPConnect();
			}
		});
		mTryAgainListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAgain(0);
				startAPConnect();
			}
		});
	}

	/**
	 * Sets every row from startStep to the end back to WAITING; 0 resets them all, and a start at
	 * or past the size changes nothing but still redraws.
	 */
	private void tryAgain(int startStep) {
		for (int i = startStep; i < mAddDeviceStepsList.size(); i ++) {
			mAddDeviceStepsList.get(i).setDeviceAddState(WAITING);
		}
		mAdapter.notifyDataSetChanged();
	}


	public void init(){
		deviceImage = (ImageView)findViewById(R.id.iv_device_icon);
		mCircleWaveView = (CircleWaveView)findViewById(R.id.iv_device_wave);
		mListView = (ListView) findViewById(R.id.add_device_step);
		mTvDeviceConnecting = (TextView) findViewById(R.id.tv_device_connecting);
		mTvConnectingPro = (TextView) findViewById(R.id.tv_device_connecting_progress);
		TextView btnConnect = (TextView) findViewById(R.id.add_device_connect_btn);
		btnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no bean, only the views and close button are set up: no rows, no adapter and no
		// connection attempt.
		if (getBean() == null) return;

		String type = getBean().getDeviceType();
		// The device type string picks the icon, the label suffix and the wave color; any other
		// type keeps the layout's defaults.
		if("0xAC".equals(type)){
			Glide.with(this).load(R.drawable.air_add_device_ac).into(deviceImage);
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting)
					+ getString(R.string.air_device_ac));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		}else if("0xFD".equals(type)){
			Glide.with(this).load(R.drawable.air_add_device_hum).into(deviceImage);
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting)
					+ getString(R.string.air_device_hum));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		}else if("0xA1".equals(type)){
			Glide.with(this).load(R.drawable.air_add_device_dehum1).into(deviceImage);
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting)
					+ getString(R.string.air_device_dehum));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		}

		mAddDeviceStepsList.clear();
		for(int i = 0;i < dataAP.length;i++){
			AddDeviceBean bean = new AddDeviceBean();
			bean.setDeviceAddStep(getResources().getString(dataAP[i]));
			bean.setDeviceAddState(WAITING);
			bean.setDeviceAddRetry("Retry");
			// The guard leaves a row without a Retry action if there are more steps than
			// listeners.
			if (i < mTryAgainListeners.size()) {
				bean.setRetryListener(mTryAgainListeners.get(i));
			}
			mAddDeviceStepsList.add(bean);
		}

		// The adapter holds this same list, so changing a row's state and then calling
		// notifyDataSetChanged is enough to redraw it.
		mAdapter = new AddDeviceStepAdapter(this, 0, mAddDeviceStepsList);

		mListView.setAdapter(mAdapter);

		// Its range is reset later by startAPConnect; each frame writes text such as "45%" into
		// the adapter.
		mAnimator = ValueAnimator.ofInt(0, 100);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAdapter.setProgress(animation.getAnimatedValue()+"%");
				mAdapter.notifyDataSetChanged();
			}
		});
		preConnect();
	}


	private void preConnect() {
		mCircleWaveView.startAnimatorSet();
		startAPConnect();
	}

	/**
	 * 停止配置
	 */
	private void stopConfigure(){
		// Null check because onDestroy can run this even if init returned early.
		if(mAnimator != null){
			mAnimator.cancel();
		}
		mCircleWaveView.stopAnimatorSet();

		stopAPConnect();
	}


	/**
	 * 停止配网
	 */
	private void stopAPConnect(){
		// The manager is looked up by the name "deviceManager" every time instead of being kept in
		// a field.
		MSmartUserDeviceManager userDeviceManager= (MSmartUserDeviceManager)MSmartSDK.getInstance().getSDKManager("deviceManager");
		userDeviceManager.stopConfigureDevice();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopConfigure();
	}


	/**
	 * Cancelling leaves the percentage at its last value, and row 0 is marked FAILURE because this
	 * runs only for scan problems.
	 */
	private void markScanFailed() {
		if (null != mAnimator) {
			mAnimator.cancel();
		}
		mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 启动AP模式配网
	 */
	private void startAPConnect() {
		// 开始动画

		mAddDeviceStepsList.get(0).setDeviceAddState(1);
		// Resets the step so that an error before any step callback is charged to row 0.
		mCurrentStep = 0;

		// Linear 0 to 90 over 20 seconds, so after 10 seconds the row reads 45%; the step 4
		// callback replaces this run.
		mAnimator.setIntValues(0,90);
		mAnimator.setDuration(20000);
		mAnimator.start();

		Log.i("june", "路由器的SSID=" + mBean.getRouterSSID());
		Log.i("june", "设备的SSID=" + mBean.getDeviceSSID());

		// 1. 扫描 路由器热点
		new WifiSearcher(AddDeviceConnectStepActivity.this, new WifiSearcher.SearchWifiListener() {
			@Override
			public void onSearchWifiFailed(WifiSearcher.ErrorType type) {
				// A failed scan shows a toast and marks the first row failed, offering Retry.
				String msg = getString(R.string.scan_wifi_timeout);
				if (WifiSearcher.ErrorType.NO_WIFI_FOUND == type)
					msg = getString(R.string.no_wifi_info_is_scanned);
				ToastUtil.show(AddDeviceConnectStepActivity.this, msg);
				markScanFailed();

			}

			@Override
			public void onSearchWifiSuccess(List<ScanResult> scanResultList) {

				boolean flg = false;
				// Hotspots named with the net_ prefix are skipped before the compare, and only the
				// first exact match to the home SSID is used.
				for (ScanResult si : scanResultList) {

					String key = si.SSID;
					if (key.startsWith("net_")) {
						// 过滤掉 net_  的热点
						continue;
					}
					if (Content.FAMiLY_SSID.equals(key)) {
						flg = true;
						MyWifiScanResult sr = new MyWifiScanResult();
						sr.SSID = si.SSID;
						sr.BSSID = si.BSSID;
						sr.capabilities = si.capabilities;
						sr.level = si.level;
						sr.frequency = si.frequency;

						// 自行输入的 密码
						sr.PSD = DataBase.getInstance().getDeviceConfigBean().getWifiPd();

						// The result is posted to mHandler so that configuration starts on the
						// main thread.
						Message msg = new Message();
						msg.obj = sr;
						msg.what = CONFIG_DEVICE;	// 2. connect to device Soft AP
						mHandler.sendMessage(msg);
						break;
					} else {
						Log.i("WIFI", "获取路由器热点列表 成功：" + " key= " + key);
					}
				}

				// If no network matches, the handler marks the scan row failed.
				if (!flg) {
					mHandler.sendEmptyMessage(CONFIG_WIFI_SIGN);
				}

			}
		}).search();

	}


	/**
	 * 错误码返回
	 */
	private void showerrcode(int errCode, String msg){
		if(errCode == 4001){
			mHandler.obtainMessage(ERROR, R.string.wifi_is_not_open).sendToTarget();
		}else if(errCode == 4002){
			mHandler.obtainMessage(ERROR, R.string.qr_code_is_invalid).sendToTarget();
		}else if(errCode == 4003){
			mHandler.obtainMessage(ERROR, R.string.obtain_token_failure).sendToTarget();
		}else if(errCode == 4004){
			mHandler.obtainMessage(ERROR, R.string.obtaining_token).sendToTarget();
		}else if(errCode == 4005){

			mHandler.obtainMessage(ERROR, R.string.token_parameter_invalid).sendToTarget();
		}else if(errCode == 4006){
			mHandler.obtainMessage(ERROR, R.string.device_parameter_invalid).sendToTarget();
		}else if(errCode == 4007){
			mHandler.obtainMessage(ERROR, R.string.verifying_device).sendToTarget();
		}else if(errCode == 4008){
			mHandler.obtainMessage(ERROR, R.string.hotspot_parameter_invalid).sendToTarget();
		}else if(errCode == 4009){
			mHandler.obtainMessage(ERROR, R.string.scanning_hotspot).sendToTarget();
		}else if(errCode == 4010){
			mHandler.obtainMessage(ERROR, R.string.scanning_hotspot_failure).sendToTarget();
		}else if(errCode == 4011){
			mHandler.obtainMessage(ERROR, R.string.obtaining_scanning_results).sendToTarget();
		}else if(errCode == 4012){
			mHandler.obtainMessage(ERROR, R.string.checking_server_failure_).sendToTarget();
		}else if(errCode == 4013){
			mHandler.obtainMessage(ERROR, R.string.can_t_binding_without_verfiying_device).sendToTarget();
		}else if(errCode == 4014){
			mHandler.obtainMessage(ERROR, R.string.binding_device).sendToTarget();
		}else if(errCode == 4015){
			mHandler.obtainMessage(ERROR, R.string.hotspot_parameter_invalid).sendToTarget();
		}else if(errCode == 4016){
			mHandler.obtainMessage(ERROR, R.string.connecting_hotspot_failure).sendToTarget();
		}else if(errCode == 4017){
			mHandler.obtainMessage(ERROR, R.string.connecting_device).sendToTarget();
		}else if(errCode == 4018){
			mHandler.obtainMessage(ERROR, R.string.scanning_hotspot_).sendToTarget();
		}else if(errCode == 4019){
			mHandler.obtainMessage(ERROR, R.string.binding_failure).sendToTarget();
		}else if(errCode == 4020){
			mHandler.obtainMessage(ERROR, R.string.binding_parameter_invalid).sendToTarget();
		}else if(errCode == 4021){
			mHandler.obtainMessage(ERROR, R.string.hotpsot_password_error).sendToTarget();
		}else if(errCode == 4022){
			mHandler.obtainMessage(ERROR, R.string.resetting).sendToTarget();
		}else if(errCode == 4027){
			mHandler.obtainMessage(ERROR, R.string.scan_wifi_over_time_).sendToTarget();
		}else if(errCode == 4028){
			mHandler.obtainMessage(ERROR, R.string.connect_wifi_over_time_).sendToTarget();
		}else if(errCode == 1){
			mHandler.obtainMessage(ERROR, R.string.http_response_failure_).sendToTarget();
		}else if(errCode == 2){
			mHandler.obtainMessage(ERROR, R.string.establish_socket_failure).sendToTarget();
		}else if(errCode == 4){
			mHandler.obtainMessage(ERROR, R.string.tcp_sending_data_timeout).sendToTarget();
		}else if(errCode == 5){
			mHandler.obtainMessage(ERROR, R.string.obtaining_device_information_timeout).sendToTarget();
		}else if(errCode == 6){
			mHandler.obtainMessage(ERROR, R.string.write_did_timeout).sendToTarget();
		}else if(errCode == 7){
			mHandler.obtainMessage(ERROR, R.string.write_wifi_configuration_information_timeout).sendToTarget();
		}else if(errCode == 8){
			mHandler.obtainMessage(ERROR, R.string.write_wifi_configuration_information_failure).sendToTarget();
		}else if(errCode == 9){
			mHandler.obtainMessage(ERROR, R.string.wifi_mode_transition_failure).sendToTarget();
		}else if(errCode == 11){
			mHandler.obtainMessage(ERROR, R.string.broadcasting_and_scanning_device_timeout).sendToTarget();
		}else if(errCode == 4023){
			mHandler.obtainMessage(ERROR, R.string.obtaining_model_failure).sendToTarget();
		}else if(errCode == 4025){
			mHandler.obtainMessage(ERROR, R.string.configuration_failure).sendToTarget();
		}else if(errCode == 4026){
			mHandler.obtainMessage(ERROR, R.string.request_binding_device_failure).sendToTarget();
		}else if(errCode == 4029){
			mHandler.obtainMessage(ERROR, R.string.internet_is_not_connected_).sendToTarget();
		}else{
			mHandler.obtainMessage(ERROR, R.string.other_error).sendToTarget();
		}
	}

	/**
	 * Shows the message and closes the activity.
	 */
	private void showCheckDeviceStatusDlg(String errMsg){
		Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
		finish();
	}


	/**
	 * Same effect as showCheckDeviceStatusDlg: a short toast and then finish.
	 */
	private void showConfirmRouterPswDlg(String errMsg) {
		Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Stops the progress animation and stores the failure details; unlike the dialog helpers it
	 * does not finish, so the failed row and its Retry stay on screen.
	 */
	private void setResultMsg(String title,String msg,int errorCode) {

		if(null != mAnimator) {
			mAnimator.cancel();
		}
		this.mTitle = title;
		 this.mMsg = msg;
		mResult = 0;
		this.mErrorCode = errorCode;

	}

	public DeviceConfigBean getBean() {
		return mBean;
	}

	public void setBean(DeviceConfigBean bean) {
		mBean = bean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a device search, result 2 just closes; result 0 is answered with RESULT_OK, and any
		// other result with code 4.
		if (requestCode == REQUEST_CODE_SEARCH_DEVICE) {
			if (resultCode == 2) {
				finish();
			} else {
				if (resultCode == 0) {
					setResult(RESULT_OK);
					finish();

				}else {

					setResult(4);
					finish();
				}
			}
		} else if (requestCode == REQUEST_CODE_EDIT_DEVICE) {
			setResult(RESULT_OK);
			finish();

		}
	}

	/**
	 * Recreates the handler if it is missing, clears the scan flag and forwards to connect with
	 * the fixed port 6116.
	 */
	private void preConnet(String rssid,String rpsd,String dssid,String capabilities,String rbssid){
		if (mHandler == null) {
			mHandler = new Handler();
		}

		isDevScaned = false;

		connect(rssid, rpsd, capabilities, 6116, dssid);
	}


	/**
	 * Cleared at the start of each configuration attempt in preConnet.
	 */
	boolean isDevScaned = false;

	private void connect(String routerSsid, String routerPwd, String capability, int port,
							   String dvName){

		// Appends a start-time line through StringUtils.saveFile before configuration begins.
		StringUtils.saveFile("startTime------- " + new Date().toString() + "\r\n");

		MSmartUserDeviceManager userDeviceManager= (MSmartUserDeviceManager)MSmartSDK.getInstance().getSDKManager("deviceManager");

		// The step callback reads its Bundle by the keys totalStep, currentStep, manualOperation
		// and deviceID, so the SDK must supply them.
		userDeviceManager.startConfigureDevice(routerSsid, routerPwd, capability, port, dvName, new MSmartStepDataCallback<Bundle>() {
			@Override
			public void onError(MSmartErrorMessage msmartError) {
				Log.i("", "");
				String errMsg = msmartError.getErrorMessage();
				int errCode = msmartError.getErrorCode();
				Log.i("WifiSetting", "errCode: " + errCode + " Msg: " + errMsg.toString());
				// A timeout while joining the device's access point closes the activity at once,
				// on any Android version.
				if(errCode == MSmartErrorCode.CODE_CONNECT_AP_TIMEOUT){
					showCheckDeviceStatusDlg(getString(R.string.other_error));
				}else{

					// On API 23 and above a router-find timeout closes the screen, while below 23
					// an AP connect failure does; any other error keeps the screen open through
					// setResultMsg.
					if (Build.VERSION.SDK_INT >= 23) {	// 6.0
						if (errCode == MSmartErrorCode.CODE_FIND_DEVICE_IN_ROUTER_TIMEOUT) {
							showConfirmRouterPswDlg(getString(R.string.other_error));
						}else {
							setResultMsg(getString(R.string.other_error), errMsg,errCode);
						}
					}else {
						if (errCode == MSmartErrorCode.CODE_CONNECT_AP_FAILED) {
							showConfirmRouterPswDlg(getString(R.string.other_error));
						}else {
							setResultMsg(getString(R.string.other_error), errMsg,errCode);
						}
					}
				}

				// 按当前步骤标记失败的那一项
				if (mCurrentStep >= 0 && mCurrentStep < 4) {
					// Example: mCurrentStep 6 falls in 4 to 8, so row 1 is marked failed; step 9
					// maps to row 2, and 10 or more to row 3.
					mAddDeviceStepsList.get(0).setDeviceAddState(2);
					mAdapter.notifyDataSetChanged();
				}
				else if (mCurrentStep >= 4 && mCurrentStep < 9) {
					mAddDeviceStepsList.get(1).setDeviceAddState(2);
					mAdapter.notifyDataSetChanged();
				}
				else if (mCurrentStep >= 9 && mCurrentStep < 10) {
					mAddDeviceStepsList.get(2).setDeviceAddState(2);
					mAdapter.notifyDataSetChanged();
				}else {
					mAddDeviceStepsList.get(3).setDeviceAddState(2);
					mAdapter.notifyDataSetChanged();
				}
			}	// msmartError

			@Override
			public void onStepChanged(int err_msg, int percentage, Bundle mdbean) {
				Log.i("", "");
				// Both values are unboxed from the Bundle, so a missing key throws a
				// NullPointerException here.
				int totle  = (int) mdbean.get("totalStep");
				int curr   = (int) mdbean.get("currentStep");
				mCurrentStep = curr;
				String comms = (String) mdbean.get("manualOperation");
				Log.i("JUNE", "totle=" + totle);
				Log.i("JUNE", "curr=" + curr);
				Log.i("JUNE", "des=" + comms);
				// Only steps 4, 9 and 10 move the rows. Each one marks the current row DONE and
				// the next one CONNECTING, then restarts the 0 to 90 animation with that stage's
				// duration; step 4, for example, runs 10 seconds for row 1.
				switch (curr) {
					case 4:
						// end() snaps the old row's text to 90% before the animation restarts from
						// 0 for the next row.
						mAnimator.end();
						mAddDeviceStepsList.get(0).setDeviceAddState(3);
						mAdapter.notifyDataSetChanged();
						mAddDeviceStepsList.get(1).setDeviceAddState(1);
						mAnimator.setDuration(10000);
						mAnimator.start();

						break;
					case 9:
						mAnimator.end();
						mAddDeviceStepsList.get(1).setDeviceAddState(3);
						mAdapter.notifyDataSetChanged();
						mAddDeviceStepsList.get(2).setDeviceAddState(1);
						mAnimator.setDuration(20000);
						mAnimator.start();

						break;
					case 10:
						mAnimator.end();
						mAddDeviceStepsList.get(2).setDeviceAddState(3);
						mAdapter.notifyDataSetChanged();
						mAddDeviceStepsList.get(3).setDeviceAddState(1);
						mAnimator.setDuration(10000);
						mAnimator.start();

						break;
				}
			}

			@Override
			public void onComplete(Bundle perData) {
				Log.i("", "");
				// The SDK's device id is kept in mDeviceId before success is posted.
				Object dvid = perData.get("deviceID");
				mDeviceId = (String) dvid;
				// SUCCEED marks the last row done and opens the home screen.
				mHandler.sendEmptyMessage(SUCCEED);
			}

		});

	}


	/**
	 * Required by MSmartDataCallback; results arrive through the step callback passed in connect,
	 * so this and onError below do nothing.
	 */
	@Override
	public void onComplete(Object o) {
	}

	@Override
	public void onError(MSmartErrorMessage message) {
	}
}
