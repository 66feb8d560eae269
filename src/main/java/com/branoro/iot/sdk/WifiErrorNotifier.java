/*
 * Runnable that WifiScanTask posts when the retry limit is exceeded off the main thread, so the
 * callback's onError receives the timeout error on the main looper.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WifiErrorNotifier implements Runnable {
	final WifiScanTask task;
	final MSmartDataCallback callback;
	final MSmartErrorMessage error;

	WifiErrorNotifier(
			WifiScanTask task,
			MSmartDataCallback callback,
			MSmartErrorMessage error) {
		this.task = task;
		this.callback = callback;
		this.error = error;
	}

	public final void run() {
		this.callback.onError(this.error);
	}
}
