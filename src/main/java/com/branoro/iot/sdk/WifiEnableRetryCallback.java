/*
 * Handles a retried Wi-Fi enable during configuration. Success queues CONNECT_ROUTER as the next
 * step, and failure reports 12544 through handleFailure with the CompletionStep. Neither method
 * checks the flow state or the current step first.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WifiEnableRetryCallback implements MSmartCallback {
    final WifiEnableCallback owner;

    final DeviceConfigFlow.CompletionStep task;

    WifiEnableRetryCallback(WifiEnableCallback wifiEnableCallback, DeviceConfigFlow.CompletionStep completionStep) {
        this.owner = wifiEnableCallback;
        this.task = completionStep;
    }

    @Override
    public final void onComplete() {
        // The flow is reached through the owner's owner, and the next index is the current one
        // plus one.
        DeviceConfigFlow.ConfigStepMessage nextStep = owner.owner.flow.new ConfigStepMessage(owner.owner.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.CONNECT_ROUTER);
        owner.owner.flow.handler.sendMessage(nextStep.toMessage());
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        MSmartErrorMessage error = new MSmartErrorMessage(12544, "Enable wifi timeout", null);
        owner.owner.flow.handleFailure(error, true, task);
    }
}
