/*
 * Reports a configuration error to the step callback; unlike the step-changed and step-complete
 * tasks, it delivers without checking the flow's state or its active callback.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

final class StepErrorTask implements Runnable {

	final DeviceConfigFlow stepConfig;
	final MSmartStepDataCallback callback;
	final MSmartErrorMessage error;

	StepErrorTask(DeviceConfigFlow configFlow, MSmartStepDataCallback callback, MSmartErrorMessage error) {
		this.stepConfig = configFlow;
		this.callback = callback;
		this.error = error;
	}

	@Override
	public final void run() {

		callback.onError(error);
	}

}
