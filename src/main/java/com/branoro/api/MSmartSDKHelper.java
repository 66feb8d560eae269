package com.branoro.api;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

/**
 * The SDK's managers of the signed-in user.
 */
public class MSmartSDKHelper {

	public static MSmartUserDeviceManager getUserDeviceManager() {
		return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager(MSmartSDK.DEVICE_MANAGER_NAME);
	}

	public static MSmartUserManager getUserManager() {
		return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager(MSmartSDK.USER_MANAGER_NAME);
	}
}
