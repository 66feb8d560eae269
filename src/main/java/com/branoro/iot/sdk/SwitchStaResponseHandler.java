/*
 * Handles the device's reply to the command that switches it from access point to station mode in
 * the NormalConfigurator flow. A success moves the flow to RECONNECT_ROUTER. A -104 socket
 * disconnect while the current step index is above 0 also moves it there. Other failures become
 * 14336 errors with a sub-code and are reported. Replies count only while the flow is RUNNING on
 * SWITCH_STA.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 设置设备工作模式回调.
 */
final class SwitchStaResponseHandler extends BaseResponseHandler<SuccessResult> {
    final DeviceConfigFlow.NormalConfigurator step;

    SwitchStaResponseHandler(DeviceConfigFlow.NormalConfigurator step) {
        this.step = step;
    }

    @Override
    protected final void onSuccess(TransportResult<SuccessResult> result) {
        if (RUNNING == step.flow.state && step.flow.currentStep != null && step.flow.currentStep.step == MSmartDeviceConfigStep.SWITCH_STA) {
            Logger.info("Switch ap to sta success!");
            // The step index grows by one, e.g. SWITCH_STA at index 3 posts RECONNECT_ROUTER at
            // index 4.
            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.RECONNECT_ROUTER);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errMessage) {
        if (RUNNING == step.flow.state && step.flow.currentStep != null && step.flow.currentStep.step == MSmartDeviceConfigStep.SWITCH_STA) {
            // A dropped socket is accepted only above index 0: index 2 with -104 moves on, while
            // index 0 with -104 skips this branch and is reported as 14340 below.
            if (-104 == errorCode && step.flow.currentStep.index > 0) {
                Logger.info("Switch to sta failed as socket disconnected,but should still run next step!");
                ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                    step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.RECONNECT_ROUTER);
                step.flow.handler.sendMessage(nextStep.toMessage());
                return;
            } else if (-102 == errorCode) {
                Logger.error("Switch to sta timeout");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14336,
                    14338,
                    errMessage);
                step.flow.reportError(error);
                return;
            } else if (-103 == errorCode) {
                Logger.error("Switch to sta failed as can not resolve response");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14336,
                    14339,
                    errMessage);
                step.flow.reportError(error);
                return;
            } else if (-100 == errorCode) {
                Logger.error("Switch to sta failed as interrupted");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14336,
                    14337,
                    errMessage);
                step.flow.reportError(error);
                return;
            } else if (-104 == errorCode) {
                Logger.error("Switch to sta failed as socket disconnected!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(
                    14336,
                    14340,
                    errMessage);
                step.flow.reportError(error);
                return;
            }
            // Any other code is reported as 14336 with the handler's message and no sub-code.
            Logger.error("Switch to sta failed!");
            MSmartErrorMessage error = DeviceConfigFlow.buildError(14336, errMessage);
            step.flow.reportError(error);
        }
    }
}
