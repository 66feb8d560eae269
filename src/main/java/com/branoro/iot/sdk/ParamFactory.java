/*
 * Static builders that fill ParamsBuilder subclasses for app info, errors and configuration steps.
 * Each sets a scene number and a timestamp from the shared formatter, then copies its inputs into
 * string entries; the error builders read code, sub-code and message from an MSmartErrorMessage,
 * and buildAppInfo also reads SdkConfig and the PackageManager.
 */
package com.branoro.iot.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ParamFactory {
	/**
	 * Yields a 14-digit stamp, four-digit year down to seconds, in the device's default locale.
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

	private static final ParamFactory instance = new ParamFactory();

	public static ParamFactory getInstance() {
		return instance;
	}

	private ParamFactory() {
	}

	public static AppInfoParams buildAppInfo(String userId, long pairStartTime) {
		AppInfoParams params = new AppInfoParams();
		params.setScene(1);
		params.setTimestamp(timeFormat.format(new Date()));
		SdkConfig sdkConfig = SdkConfig.getInstance();
		params.setAppId(sdkConfig.appId);
		params.setAppPackage(sdkConfig.context.getPackageName());
		// If the package lookup fails, the stack trace is printed and appVersion and appName are
		// left out of the map.
		try {
			PackageManager packageManager = sdkConfig.context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(sdkConfig.context.getPackageName(), 16384);
			params.setAppVersion(packageInfo.versionName);
			params.setAppName((String) packageManager.getApplicationLabel(sdkConfig.context.getApplicationInfo()));
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.setSdkType();
		params.setSdkVersion();
		// Joins five fixed parts with underscores; the third is chosen by BooleanFlags.FALSE_FLAG.
		String sdkVersionName = String.format("%s_%s_%s_%s_%s", "SLK", "overseas",
				BooleanFlags.FALSE_FLAG.booleanValue() ? "Family" : "User", "release", "201901280931");
		params.setSdkVersionName(sdkVersionName);
		params.setUserAccount(userId);
		// pairStartTime is stored under coastTime as given; no elapsed time is computed here.
		params.setCoastTime(pairStartTime);
		params.setTerminalType("mobile");
		params.setTerminalBrand(Build.MODEL);
		params.setOsType();
		params.setOsVersion(Build.VERSION.SDK_INT);
		return params;
	}

	public static ErrorParams buildErrorParams(MSmartErrorMessage errorMsg) {
		ErrorParams params = new ErrorParams();
		params.setScene(1);
		params.setTimestamp(timeFormat.format(new Date()));
		params.setErrCode(errorMsg.getErrorCode() + "");
		params.setErrSubCode(errorMsg.getSubErrorCode() + "");
		params.setErrMsg(errorMsg.getErrorMessage());
		return params;
	}

	public static DeviceConfigParams buildConfigParams(int configType, String step, long coastTime) {
		DeviceConfigParams params = new DeviceConfigParams();
		params.setScene(2);
		params.setTimestamp(timeFormat.format(new Date()));
		params.putParam("configType", String.valueOf(configType));
		// The step argument is stored under the deviceType key.
		params.putParam("deviceType", step);
		params.putParam("coastTime", String.valueOf(coastTime));
		return params;
	}

	public static ErrorParams buildConfigErrorParams(int configType, String step, MSmartErrorMessage errorMsg) {
		// Reuses the scene-2 error builder, then adds configType and deviceType, so the map holds
		// type, scene, timestamp, the error fields and these two in that insertion order.
		ErrorParams params = buildSceneErrorParams(2, errorMsg);
		params.putParam("configType", String.valueOf(configType));
		params.putParam("deviceType", step);
		return params;
	}

	/**
	 * Same steps as buildErrorParams, which fixes scene at 1, with the scene chosen by the caller.
	 */
	public static ErrorParams buildSceneErrorParams(int scene, MSmartErrorMessage errorMsg) {
		ErrorParams params = new ErrorParams();
		params.setScene(scene);
		params.setTimestamp(timeFormat.format(new Date()));
		params.setErrCode(errorMsg.getErrorCode() + "");
		params.setErrSubCode(errorMsg.getSubErrorCode() + "");
		params.setErrMsg(errorMsg.getErrorMessage());
		return params;
	}
}
