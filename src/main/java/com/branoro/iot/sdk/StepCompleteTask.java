/*
 * Delivers the completion bundle to the step callback, and skips delivery when the flow's
 * activeCallback has already been set to null.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

final class StepCompleteTask implements Runnable {

	final DeviceConfigFlow stepConfig;
	final MSmartStepDataCallback callback;
	final Bundle data;

	StepCompleteTask(DeviceConfigFlow stepConfig, MSmartStepDataCallback callback, Bundle data) {
		this.stepConfig = stepConfig;
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {

		if (stepConfig.activeCallback != null) {
			callback.onComplete(data);
		}
	}

}
