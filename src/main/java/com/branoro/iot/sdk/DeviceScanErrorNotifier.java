/*
 * Runnable that DeviceScanTask posts to its main-looper handler for a scan timeout handled off the
 * main thread, so the callback's onError gets the stored error there.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeviceScanErrorNotifier implements Runnable {
	final DeviceScanTask task;
	final MSmartDataCallback callback;
	final MSmartErrorMessage error;

	DeviceScanErrorNotifier(
			DeviceScanTask task,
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
