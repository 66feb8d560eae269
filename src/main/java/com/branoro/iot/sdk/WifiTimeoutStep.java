/*
 * Completion step built from the failed ENABLE_WIFI step; on each call, its readiness check asks
 * NetworkManager's current connectivity whether it is ready.
 */
package com.branoro.iot.sdk;

final class WifiTimeoutStep extends DeviceConfigFlow.CompletionStep {

	final WifiEnableCallback callbackOwner;

	WifiTimeoutStep(WifiEnableCallback callback, DeviceConfigFlow.ConfigStepMessage step) {
		callback.owner.flow.super(step);
		this.callbackOwner = callback;
	}

	@Override
	public final boolean isWifiReady() {

		boolean wifiEnable = NetworkManager.getInstance().getConnectivity().isReady();
		return wifiEnable;
	}

}
