/*
 * Runnable that WanDeviceFinder posts when a device is found off the main thread, so the
 * callback's onComplete receives it on the main looper.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class WanDeviceNotifier implements Runnable {
	final WanDeviceFinder task;
	final MSmartDataCallback callback;
	final Device device;

	WanDeviceNotifier(WanDeviceFinder task, MSmartDataCallback callback, Device result) {
		this.task = task;
		this.callback = callback;
		this.device = result;
	}

	public final void run() {
		this.callback.onComplete(this.device);
	}
}
