/*
 * Handles the device's reply after the router credentials are written in a ConnectStep flow. A
 * success moves the flow to SWITCH_STA, and so does a -104 socket disconnect. Other failures
 * become 14592 errors with a sub-code and are reported. Replies count only while the flow is
 * RUNNING on WRITE_WIFI_CONFIGURATION.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.ConnectStep;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 下发路由信息回调.
 */
final class WriteWifiConfigHandler extends BaseResponseHandler<SuccessResult> {
    final ConnectStep step;

    WriteWifiConfigHandler(ConnectStep step) {
        this.step = step;
    }

    @Override
    protected final void onSuccess(TransportResult<SuccessResult> result) {
        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
            Logger.info("Write wifi configuration success!");
            // The step index grows by one, e.g. index 4 posts SWITCH_STA at index 5.
            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.SWITCH_STA);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errMessage) {
        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
            // Unlike SwitchStaResponseHandler, -104 advances here at any step index, so this
            // handler never reports an error for that code.
            if (-104 == errorCode) {
                Logger.warn("Write wifi configuration failed as socket disconnected,but should still run next step!");
                ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                    step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.SWITCH_STA);
                step.flow.handler.sendMessage(nextStep.toMessage());
                return;
            } else if (-102 == errorCode) {
                Logger.error("Write wifi configuration timeout");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14592,
                    14594,
                    errMessage);
                step.flow.reportError(error);
                return;
            } else if (-103 == errorCode) {
                Logger.error("Write wifi configuration failed as can not resolve response");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14592,
                    14595,
                    errMessage);
                step.flow.reportError(error);
                return;
            } else if (-100 == errorCode) {
                Logger.error("Write wifi configuration failed as interrupted");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14592,
                    14593,
                    errMessage);
                step.flow.reportError(error);
                return;
            }

            // Remaining codes fall through to 14592 with the transport message and no sub-code.
            Logger.error("Write wifi configuration failed!");
            MSmartErrorMessage error = DeviceConfigFlow.buildError(14592, errMessage);
            step.flow.reportError(error);
        }
    }
}
