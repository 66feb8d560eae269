/*
 * Runnable that DeviceScanTask.notifyDevice posts when called off the main thread, so the found
 * device reaches the callback's onComplete on the main looper.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class DeviceCompleteNotifier implements Runnable {
	final DeviceScanTask task;
	final MSmartDataCallback callback;
	final BroadcastDevice device;

	DeviceCompleteNotifier(
			DeviceScanTask task,
			MSmartDataCallback callback,
			BroadcastDevice device) {
		this.task = task;
		this.callback = callback;
		this.device = device;
	}

	public final void run() {
		this.callback.onComplete(this.device);
	}
}
