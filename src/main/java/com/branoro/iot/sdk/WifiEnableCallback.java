/*
 * Receives the result of enabling Wi-Fi during a configuration session. Both outcomes act only
 * while the session's flow is RUNNING and its current step is ENABLE_WIFI, so a result that
 * arrives after the flow has stopped or moved on is dropped. Success posts a CONNECT_ROUTER step
 * message through the flow's handler; failure passes an error and a timeout step to the flow's
 * failure handling.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WifiEnableCallback implements MSmartCallback {

	final DeviceConfigFlow.ConfigSession owner;

	WifiEnableCallback(DeviceConfigFlow.ConfigSession session) {
		this.owner = session;
	}

	@Override
	public final void onComplete() {

		if (DeviceConfigTask.ConfigState.RUNNING == owner.flow.state && owner.flow.currentStep != null && owner.flow.currentStep.step == MSmartDeviceConfigStep.ENABLE_WIFI) {

			Logger.info("Enable wifi success");

			// Example: with ENABLE_WIFI at index 2, the posted message carries index 3.
			DeviceConfigFlow.ConfigStepMessage msg = owner.flow.new ConfigStepMessage(owner.flow.currentStep.index + 1, 0,
					MSmartDeviceConfigStep.CONNECT_ROUTER);
			owner.flow.handler.sendMessage(msg.toMessage());
		}
	}

	@Override
	public final void onError(MSmartErrorMessage error) {

		if (DeviceConfigTask.ConfigState.RUNNING == owner.flow.state && owner.flow.currentStep != null && owner.flow.currentStep.step == MSmartDeviceConfigStep.ENABLE_WIFI) {

			Logger.info("Enable wifi failed: " + error);

			// Every failure is reported as error 12544 "Enable wifi timeout", whatever the
			// original error was. The timeout step is passed to handleFailure together with the
			// flag true.
			MSmartErrorMessage msg = new MSmartErrorMessage(12544, "Enable wifi timeout", null);
			DeviceConfigFlow.CompletionStep step = new WifiTimeoutStep(this, owner.flow.currentStep);
			// The step and its retry callback refer to each other before handleFailure receives
			// the step.
			step.setCallback(new WifiEnableRetryCallback(this, step));
			owner.flow.handleFailure(msg, true, step);
		}
	}

}
