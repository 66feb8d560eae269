/*
 * Forwards one configuration step change, with step index, progress and data bundle, to a step
 * callback, but only while the flow's state is still RUNNING, so a stopped or finished flow gets
 * no late updates.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

final class StepChangedTask implements Runnable {

	final DeviceConfigFlow config;
	final MSmartStepDataCallback callback;
	final int stepIndex;
	final int progress;
	final Bundle data;

	StepChangedTask(DeviceConfigFlow configFlow, MSmartStepDataCallback callback, int index, int progress, Bundle data) {
		this.config = configFlow;
		this.callback = callback;
		this.stepIndex = index;
		this.progress = progress;
		this.data = data;
	}

	@Override
	public final void run() {

		if (DeviceConfigTask.ConfigState.RUNNING == config.state) {
			callback.onStepChanged(stepIndex, progress, data);
		}
	}

}
