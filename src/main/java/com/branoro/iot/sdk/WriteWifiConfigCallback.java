/*
 * Handles the device's reply to the write-Wi-Fi-configuration request in a normal configuration
 * flow. A reply counts only while the flow is RUNNING and its current step is still the write
 * step; otherwise it is dropped. A successful write queues SWITCH_STA with the next index. A
 * negative reply asks the flow whether to retry, and reports an error only when the answer is no.
 * A transport failure either resends the step or reports an error whose detail code comes from the
 * error code.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.NormalConfigurator;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WriteWifiConfigCallback extends BaseResponseHandler<SuccessResult> {

    final NormalConfigurator owner;

    WriteWifiConfigCallback(NormalConfigurator owner) {
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(TransportResult<SuccessResult> result) {
        if (DeviceConfigTask.ConfigState.RUNNING != this.owner.flow.state) {
            return;
        }
        // Checking the current step means a reply arriving after the flow has moved to another
        // step changes nothing.
        if (null != this.owner.flow.currentStep
                && this.owner.flow.currentStep.step == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
            if (result.getData().success) {
                Logger.info("Write wifi configuration success!");
                // For example, a write step with index 3 queues SWITCH_STA as index 4 through the
                // flow's handler.
                DeviceConfigFlow.ConfigStepMessage flowStep = this.owner.flow.new ConfigStepMessage(
                        this.owner.flow.currentStep.index + 1, 1, MSmartDeviceConfigStep.SWITCH_STA);
                this.owner.flow.handler.sendMessage(flowStep.toMessage());
            } else {
                // A non-zero result code retries the write first; an error is reported
                // only when that returns false.
                boolean success = this.owner.flow.shouldRetry(this.owner.flow.currentStep);
                if (!success) {
                    Logger.warn("Write wifi configuration failed as device response error message!");
                    MSmartErrorMessage error = DeviceConfigFlow.buildError(14592,
                            "Write wifi configuration failed");
                    this.owner.flow.reportError(error);
                }
            }
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING != this.owner.flow.state) {
            return;
        }
        if (null != this.owner.flow.currentStep
                && this.owner.flow.currentStep.step == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {

            // A disconnect (-104) on a step with index above zero is retried by decrementing
            // retries and resending through the configurator. At index zero it becomes the error
            // further down.
            if (-104 == errorCode && this.owner.flow.currentStep.index > 0) {
                // 更新重试次数
                this.owner.flow.currentStep.retries--;
                this.owner.sendStepMessage(this.owner.flow.currentStep);
                Logger.error("Write wifi configuration failed as socket disconnected,retry it!");
                return;
            }

            // Unlike the basic-info timeout, a write timeout ends the flow with an error.
            if (-102 == errorCode) {
                Logger.warn("Write wifi configuration timeout");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14592,
                        14594, errorMessage);
                this.owner.flow.reportError(error);
                return;
            }
            if (-103 == errorCode) {
                Logger.warn("Write wifi configuration failed as can not resolve response");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14592,
                        14595, errorMessage);
                this.owner.flow.reportError(error);
                return;
            }
            // Interrupts, parse failures, timeouts and unretried disconnects each have their own
            // detail code under 14592.
            if (-100 == errorCode) {
                Logger.warn("Write wifi configuration failed as interrupted");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14592,
                        14593, errorMessage);
                this.owner.flow.reportError(error);
                return;
            }
            if (-104 == errorCode) {
                Logger.warn("Write wifi configuration failed as socket disconnected!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(14592,
                        14596, errorMessage);
                this.owner.flow.reportError(error);
                return;
            }
            // Any unlisted error code is reported under 14592 with no detail code.
            Logger.warn("Write wifi configuration failed!");
            MSmartErrorMessage error = DeviceConfigFlow.buildError(14592,
                    errorMessage);
            this.owner.flow.reportError(error);
        }
    }

}
