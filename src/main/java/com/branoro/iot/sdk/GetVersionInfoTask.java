/*
 * Handles the device's version reply, which is read while the flow is still on
 * GET_DEVICE_BASIC_INFO. The version is optional: success and failure both queue
 * WRITE_WIFI_CONFIGURATION as the next step, and only a long enough payload sets deviceVersion.
 * Like the other step handlers, it acts only while the flow is RUNNING on that step.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;

import java.util.Arrays;

final class GetVersionInfoTask extends BaseResponseHandler<BasicInfoResponse> {
    final DeviceConfigFlow.NormalConfigurator configurator;

    GetVersionInfoTask(DeviceConfigFlow.NormalConfigurator normalConfigurator) {
        this.configurator = normalConfigurator;
    }

    @Override
    protected final void onSuccess(TransportResult<BasicInfoResponse> transportResult) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
            if (transportResult.getDatagram() != null) {
                byte[] payload = transportResult.getDatagram().payload;
                // The payload must be longer than 6 bytes; a payload of exactly 6 is skipped.
                if (payload != null && payload.length > 6) {
                    // Only the first 6 bytes form the version; for example, from a 10-byte payload
                    // only bytes 0 to 5 are used.
                    byte[] subArr = Arrays.copyOfRange(transportResult.getDatagram().payload, 0, 6);
                    configurator.flow.deviceVersion = HexUtils.bytesToHex(subArr);
                    Logger.info(String.format("Get device version info success, device version: %s ", configurator.flow.deviceVersion));
                }
            }
            DeviceConfigFlow.ConfigStepMessage nextStep = configurator.flow.new ConfigStepMessage(configurator.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION);
            configurator.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
            // A failed version read is only logged, and deviceVersion keeps its earlier value.
            Logger.warn(String.format("Get device version info failed,errMessage: %s ", errorMessage));
            DeviceConfigFlow.ConfigStepMessage nextStep = configurator.flow.new ConfigStepMessage(configurator.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION);
            configurator.flow.handler.sendMessage(nextStep.toMessage());
        }
    }
}
