/*
 * Sets up the app process at startup and holds state that screens share. At startup it installs
 * multidex, builds Glide options, and initialises the SD-card helper, analytics, the device SDK
 * (with app id, key and src read from resources into OemConfig and BaseAPI), crash reporting,
 * Facebook and Twitter. It also keeps the static API object and context, an activity list used by
 * exit, the single and multi device groups, GDPR data, and the signed-in user's devices with the
 * opened device and a control-in-flight flag. updateSDKDeviceList merges the SDK's device bundles
 * into that list and keeps existing Device objects.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.config.OemConfig;
import com.example.mideaoem.api.BaseAPI;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.model.ApplianceInfo;
import com.facebook.FacebookSdk;
import com.inventor.R;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ai.aircondition.tools.SDCardUtils;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mailTo = "crashreports@app.example", customReportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT})
public class MyApplication extends MultiDexApplication {
	// Assigned in onCreate, so once the app has started, getInstance returns the running
	// Application.
	private static MyApplication sApplication;
	public static MyApplication getInstance(){
		if(sApplication == null){
			sApplication = new MyApplication();
		}
		return sApplication;
	}
	public static XPGApplianceApi api;
	public  RequestOptions mGlideOptions;
	public static Context context;
	// Static list that exit walks to finish every activity; it is separate from the instance list
	// returned by getActivities.
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	private ArrayList<Activity> mActivities = new ArrayList<Activity>();

	private SharedPreferences mSettings;




	private List<ApplianceInfo> applianceInfoList = new ArrayList<ApplianceInfo>();

	// Groups are split by type, and updateGroupInfo and sysGroupInfoTo search only the list that
	// matches a group's type.
	private List<GroupInfo> singleGroupInfos = new ArrayList<GroupInfo>();
	private List<GroupInfo> multiGroupInfos = new ArrayList<GroupInfo>();

	private GDPR mGDPR;

	/** Version B's screens: the signed-in user's devices, the one opened and whether a command is in flight. */
	private final List<Device> mDeviceList = new ArrayList<Device>();
	private Device mCurrentDevice;
	private boolean isControlling;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing multidex here, before onCreate, lets classes from secondary dex files load
		// during startup.
		MultiDex.install(this);
	}


	@Override
		public void onCreate() {
			super.onCreate();
			// Assigned first so the init steps and any later getInstance call see this instance.
			sApplication = this;
			initGlide();
			initSDUtil();
			initUM();
			// initSlk fills OemConfig and BaseAPI from resources; code that reads those keys
			// depends on it having run.
			initSlk();

			ACRA.init(this);
			// The crash-report address is then taken from a string resource instead of the
			// annotation value.
			ACRA.getConfig().setMailTo(getResources().getString(R.string.crashReportEmail));
			api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
			context = getApplicationContext();

			initFacebook();
			initTwitter();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			}
		}

	private void initGlide(){
		// One shared option set for image loads: centre-cropped, low priority, bypassing the
		// memory cache and caching all variants on disk.
		mGlideOptions = new RequestOptions()
				.centerCrop()
				.priority(Priority.LOW)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
	}

	private void initFacebook() {
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	private void initTwitter() {
		TwitterConfig config = new TwitterConfig.Builder(this)
				.logger(new DefaultLogger(Log.DEBUG))
				.twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.twitter_key)
						, getResources().getString(R.string.twitter_secret)))
				.debug(true)
				.build();
		Twitter.initialize(config);
	}

	private void initSDUtil() {
		SDCardUtils.getInstance().initUtils(getApplicationContext());
	}

	private void initUM() {
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
	}





	// Finishes every activity in the static list, then ends the process with status 0, so nothing
	// after the call runs.
	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	MSmartEventListener statusNotifyListener = new MSmartEventListener() {
		@Override
		public void onSDKEventNotify(MSmartEvent event) {
			event.getEventCode();
		}
	};
	// Copies the app id, key and src resources into OemConfig, mirrors them into BaseAPI, and
	// starts the SDK with the same three values. It then registers the event listener, turns on
	// SDK logging and sets the email-activation requirement from a boolean resource.
	public void initSlk(){

		OemConfig.APPID = getResources().getString(R.string.appId);
		OemConfig.APPKEY = getResources().getString(R.string.appKey);
		OemConfig.SRC =  getResources().getString(R.string.src);

		BaseAPI.appId= OemConfig.APPID;
		BaseAPI.appKey= OemConfig.APPKEY;
		BaseAPI.src= OemConfig.SRC;
		MSmartSDK.getInstance().initSDKWithAppID(getApplicationContext(), OemConfig.APPID, OemConfig.APPKEY, OemConfig.SRC);
		MSmartSDK.getInstance().registerSDKEventListener(statusNotifyListener);
		MSmartSDK.getInstance().enableLog(true);
		MSmartSDK.getInstance().setNeedActiveEmail(getResources().getBoolean(R.bool.isNeedActiveEmailEnable));

	}

	public SharedPreferences getSettings() {
		return mSettings;
	}

	public void setSettings(SharedPreferences settings) {
		this.mSettings = settings;
	}


	public ArrayList<Activity> getActivities() {
		return mActivities;
	}

	public List<ApplianceInfo> getApplianceInfoList() {
		return applianceInfoList;
	}

	public void setApplianceInfoList(List<ApplianceInfo> applianceInfoList) {
		this.applianceInfoList = applianceInfoList;
	}

	public List<GroupInfo> getSingleGroupInfos() {
		return singleGroupInfos;
	}

	public void setSingleGroupInfos(List<GroupInfo> singleGroupInfos) {
		this.singleGroupInfos = singleGroupInfos;
	}

	public List<GroupInfo> getMultiGroupInfos() {
		return multiGroupInfos;
	}

	public void setMultiGroupInfos(List<GroupInfo> multiGroupInfos) {
		this.multiGroupInfos = multiGroupInfos;
	}

	// Single groups come first, then multi groups; groups with null id lists are skipped and
	// duplicates are kept. For example, groups holding [a,b] and [b] give [a,b,b].
	public List<String> getAllGroupDeviceIds() {
		List<String> groupDeviceIds = new ArrayList<>();
		for (GroupInfo groupInfo : singleGroupInfos) {
			if (groupInfo.getApplianceIds() != null) {
				groupDeviceIds.addAll(groupInfo.getApplianceIds());
			}
		}

		for (GroupInfo groupInfo : multiGroupInfos) {
			if (groupInfo.getApplianceIds() != null) {
				groupDeviceIds.addAll(groupInfo.getApplianceIds());
			}
		}

		return groupDeviceIds;
	}

	public void updateGroupInfo(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}

		// group type 1 is a single-device group
		List<GroupInfo> groupInfos = groupInfo.getGroupType() == 1 ? singleGroupInfos : multiGroupInfos;
		for (GroupInfo info : groupInfos) {
			if (TextUtils.equals(info.getGroupId(), groupInfo.getGroupId())) {
				// Every stored group with the same id takes the incoming values; if the group's
				// type no longer matches its stored list, nothing is updated.
				groupInfo.copyTo(info);
			}
		}
	}

	public void sysGroupInfoTo(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}

		List<GroupInfo> groupInfos = groupInfo.getGroupType() == 1 ? singleGroupInfos : multiGroupInfos;
		for (GroupInfo info : groupInfos) {
			if (TextUtils.equals(info.getGroupId(), groupInfo.getGroupId())) {
				// The reverse of updateGroupInfo: the stored group's values are copied into the
				// caller's object.
				info.copyTo(groupInfo);
			}
		}
	}

	public GDPR getGDPR() {
		return mGDPR;
	}

	public void setGDPR(GDPR GDPR) {
		this.mGDPR = GDPR;
	}

	public List<Device> getDeviceList() {
		return mDeviceList;
	}

	public Device getCurrentDevice() {
		return mCurrentDevice;
	}

	public void setCurrentDevice(Device device) {
		this.mCurrentDevice = device;
	}

	public boolean isControlling() {
		return isControlling;
	}

	/**
	 * Set while a control command is in flight, so that status polls do not overwrite what the
	 * user just set.
	 */
	public void setControlling(boolean controlling) {
		this.isControlling = controlling;
	}

	/**
	 * The favourite settings of the opened device, for the screens opened from it.
	 */
	public void setExpress(Express express) {
		// With no opened device, the favourite settings are dropped.
		if (mCurrentDevice != null) {
			mCurrentDevice.setExpress(express);
		}
	}

	public boolean isLogin() {
		// Logged in means the SDK reports a non-null user id.
		return MSmartSDKHelper.getUserManager().getUserID() != null;
	}

	/**
	 * Whether a device has a firmware update the user has not been told of.
	 */
	public boolean isHaveFirmwareUpdateVersion() {
		// Returns at the first device that needs a reminder; an empty list gives false.
		for (Device device : mDeviceList) {
			if (device.isFirmwareUpdateNeedRemind()) {
				return true;
			}
		}
		return false;
	}

	public void queryDeviceList() {
		updateSDKDeviceList(null);
	}

	/**
	 * Reads the user's devices from the SDK into the device list. A device already listed keeps its
	 * object, so its capabilities and status stay; the callback, if any, then gets the SDK's list.
	 */
	public void updateSDKDeviceList(final MSmartDataCallback<List<Bundle>> callback) {
		MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
			@Override
			public void onComplete(List<Bundle> bundles) {
				List<Device> devices = new ArrayList<Device>();
				for (Bundle bundle : bundles) {
					// Reusing the listed object by id keeps fields the bundle does not carry.
					Device device = getDeviceById(bundle.getString("deviceID"));
					if (device == null) {
						device = new Device();
						// A new device gets a fresh ApplianceInfo, so the info written below is
						// never null.
						device.setApplianceInfo(new com.branoro.api.model.ApplianceInfo());
					}
					device.setDeviceId(bundle.getString("deviceID"));
					device.setSn(bundle.getString("deviceSN"));
					device.setType(bundle.getString("deviceType"));
					device.setName(bundle.getString("deviceName"));
					device.setDescription(bundle.getString("deviceDes"));
					device.setOnline(bundle.getBoolean("isOnline"));
					device.setActive(bundle.getBoolean("isActivated"));
					device.setOwner(bundle.getBoolean("isDeviceOwner"));
					// The same fields are mirrored onto the ApplianceInfo for code that reads that
					// model.
					com.branoro.api.model.ApplianceInfo info = device.getApplianceInfo();
					info.setApplianceId(device.getDeviceId());
					info.setApplianceSN(device.getSn());
					info.setApplianceType(device.getType());
					info.setName(device.getName());
					info.setDes(device.getDescription());
					info.setOnlineStatus(device.isOnline());
					info.setActiveStatus(device.isActive());
					info.setDeviceOwner(device.isOwner());
					devices.add(device);
				}
				// The list is swapped only after every bundle is processed, and devices the SDK no
				// longer returns are dropped. The list object itself is final, so holders of
				// getDeviceList see the new contents.
				mDeviceList.clear();
				mDeviceList.addAll(devices);
				if (callback != null) {
					callback.onComplete(bundles);
				}
			}

			@Override
			public void onError(MSmartErrorMessage errorMessage) {
				// On failure the device list is left as it was.
				if (callback != null) {
					callback.onError(errorMessage);
				}
			}
		});
	}

	public void removeDeviceById(String deviceId) {
		// An unknown id makes getDeviceById return null, and removing null finds no entry because
		// this list never holds nulls.
		mDeviceList.remove(getDeviceById(deviceId));
	}

	private Device getDeviceById(String deviceId) {
		for (Device device : mDeviceList) {
			// TextUtils.equals treats two nulls as equal, so a device without an id matches a null
			// lookup.
			if (TextUtils.equals(device.getDeviceId(), deviceId)) {
				return device;
			}
		}
		return null;
	}
}
