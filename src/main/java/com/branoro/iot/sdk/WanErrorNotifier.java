/*
 * Runnable that WanDeviceFinder posts when its timeout is handled off the main thread, passing the
 * stored error to the callback's onError on the main looper.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WanErrorNotifier implements Runnable {
	final WanDeviceFinder task;
	final MSmartDataCallback callback;
	final MSmartErrorMessage error;

	WanErrorNotifier(
			WanDeviceFinder task,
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
