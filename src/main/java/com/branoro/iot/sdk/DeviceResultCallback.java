/*
 * Handles a Device result for a DeviceSearchSession: on success it stores the device, cancels
 * wanFinder, calls completeResultSession and releases the latch, while on error it releases the
 * latch only once completedCount equals totalCount. Nothing happens after the session stops
 * running.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeviceResultCallback implements MSmartDataCallback {
	final DeviceSearchSession task;

	DeviceResultCallback(DeviceSearchSession task) {
		this.task = task;
	}

	public final void onComplete(Object result) {
		Device d = (Device) result;
		if (this.task.running) {
			this.task.device = d;

			this.task.wanFinder.cancel();
			this.task.completeResultSession();
			this.task.latch.countDown();
		}
	}

	public final void onError(MSmartErrorMessage errorMessage) {
		if (this.task.running) {
			this.task.completeResultSession();
			if (this.task.completedCount == this.task.totalCount)
				this.task.latch.countDown();
		}
	}
}
