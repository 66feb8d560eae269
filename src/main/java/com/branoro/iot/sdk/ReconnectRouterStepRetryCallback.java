/*
 * Receives the result of a retried router reconnection in a ConnectStep flow, reaching the flow
 * through its parent ReconnectRouterStepCallback. Success posts a FIND_DEVICE_IN_ROUTER step
 * message. Failure passes a plain 14848 error and the same RetryStep back to handleFailure.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.RetryStep;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 重新连接路由器重试结果回调.
 */
final class ReconnectRouterStepRetryCallback implements MSmartCallback {
    final ReconnectRouterStepCallback parent;
    final RetryStep retryStep;

    ReconnectRouterStepRetryCallback(ReconnectRouterStepCallback parent, RetryStep retryStep) {
        this.parent = parent;
        this.retryStep = retryStep;
    }

    @Override
    public final void onComplete() {
        // Only a null current step blocks the message; the flow state and step type are not
        // checked here, unlike in the parent.
        if (parent.step.flow.currentStep == null) {
            return;
        }
        ConfigStepMessage nextStep = parent.step.flow.new ConfigStepMessage(parent.step.flow.currentStep.index + 1,
            2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER);
        parent.step.flow.handler.sendMessage(nextStep.toMessage());
    }

    @Override
    public final void onError(MSmartErrorMessage error) {
        // The incoming code is ignored, so every retry failure is the same 14848 error with no
        // sub-code.
        MSmartErrorMessage errorMessage = new MSmartErrorMessage(
            14848, "Reconnect router failed!", null);
        parent.step.flow.handleFailure(errorMessage, true, retryStep);
    }
}
