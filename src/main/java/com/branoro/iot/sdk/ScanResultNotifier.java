/*
 * Runnable that WifiScanTask.notifyResult posts when called off the main thread, so the matching
 * scan result reaches the callback's onComplete on the main looper.
 */
package com.branoro.iot.sdk;

import android.net.wifi.ScanResult;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class ScanResultNotifier implements Runnable {
	final WifiScanTask task;
	final MSmartDataCallback callback;
	final ScanResult result;

	ScanResultNotifier(
			WifiScanTask task,
			MSmartDataCallback callback,
			ScanResult result) {
		this.task = task;
		this.callback = callback;
		this.result = result;
	}

	public final void run() {
		this.callback.onComplete(this.result);
	}
}
