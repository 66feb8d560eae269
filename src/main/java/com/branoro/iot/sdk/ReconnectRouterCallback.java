/*
 * Handles the outcome of rejoining the home router in the NormalConfigurator flow. Success while
 * the flow is RUNNING on RECONNECT_ROUTER posts a FIND_DEVICE_IN_ROUTER step message with second
 * argument 2. Each failure in that state builds a RetryStep for the session's router SSID and
 * attaches a ReconnectRouterRetryCallback to it. It then maps the error code to a 14848 error and
 * passes the error, true and the retry step to handleFailure. Later attempts report through the
 * retry callback, not through this object.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.RetryStep;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 重新连接路由器结果回调.
 */
final class ReconnectRouterCallback implements MSmartCallback {
    final DeviceConfigFlow.NormalConfigurator step;

    ReconnectRouterCallback(DeviceConfigFlow.NormalConfigurator step) {
        this.step = step;
    }

    @Override
    public final void onComplete() {
        if (RUNNING == step.flow.state && step.flow.currentStep != null && step.flow.currentStep.step == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
            Logger.info("Reconnect router success");
            Logger.info(NetworkManager.getInstance().getDeviceCache().getDevices().size() + "----22------");
            //开始发现设备
            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(step.flow.currentStep.index + 1,
                2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage error) {
        if (RUNNING == step.flow.state && step.flow.currentStep != null && step.flow.currentStep.step == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
            // The retry step is built before the code is inspected, so every branch below hands
            // the same retry step to handleFailure.
            RetryStep retryStep = step.flow.new RetryStep(step.flow.currentStep, step.flow.session.routerSsid);
            retryStep.setCallback(new ReconnectRouterRetryCallback(this, retryStep));

            // Codes map as -4 to 14850 (wrong password), -1 to 14852 (timeout) and -3 to 14851
            // (Wi-Fi off); each branch returns, so only one failure is handled.
            if (-4 == error.getErrorCode()) {
                Logger.error("Reconnect router failed as password wrong!");
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(
                    14848,
                    14850,
                    "Router password wrong!");
                step.flow.handleFailure(errorMessage, true, retryStep);
                return;
            } else if (-1 == error.getErrorCode()) {
                Logger.error("Reconnect router timeout!");
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(
                    14848,
                    14852,
                    "Reconnect router timeout!");
                step.flow.handleFailure(errorMessage, true, retryStep);
                return;
            } else if (-3 == error.getErrorCode()) {
                Logger.error("Reconnect router failed as wifi not enable!");
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(
                    14848,
                    14851,
                    "Wifi not enable!");
                step.flow.handleFailure(errorMessage, true, retryStep);
                return;
            }

            // Any other code ends here as a plain 14848 error with no sub-code.
            Logger.error("Reconnect router failed as net id is -1!");
            MSmartErrorMessage errorMessage = new MSmartErrorMessage(
                14848,
                "Reconnect router failed!",
                null);
            step.flow.handleFailure(errorMessage, true, retryStep);
        }
    }
}
