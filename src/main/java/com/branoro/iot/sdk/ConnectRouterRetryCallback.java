package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Callback for a retried router connection. Unlike the first attempt it checks only that a current
 * step exists, and it does not record the BSSID.
 */
final class ConnectRouterRetryCallback implements MSmartCallback {
    final ConnectRouterCallback parent;

    final DeviceConfigFlow.RetryStep retry;

    ConnectRouterRetryCallback(ConnectRouterCallback connectRouterCallback, DeviceConfigFlow.RetryStep retryStep) {
        this.parent = connectRouterCallback;
        this.retry = retryStep;
    }

    @Override
    public final void onComplete() {
        if (parent.session.flow.currentStep == null) {
            return;
        }
        DeviceConfigFlow.ConfigStepMessage nextStep = parent.session.flow.new ConfigStepMessage(parent.session.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.CONNECT_DEVICE_AP);
        parent.session.flow.handler.sendMessage(nextStep.toMessage());
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        // Any retry failure is reported as the generic connect-router error, with the same flag
        // the first-attempt timeout uses.
        MSmartErrorMessage error = new MSmartErrorMessage(12800, "Connect router failed!", null);
        parent.session.flow.handleFailure(error, true, retry);
    }
}
