/*
 * Handles the reply to the basic-info request that reads the device version in a ConnectStep flow.
 * A reply that arrives while the flow is RUNNING on GET_DEVICE_BASIC_INFO moves the flow to
 * WRITE_WIFI_CONFIGURATION whether it succeeds or fails. The version is therefore optional and
 * never stops configuration.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.ConnectStep;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;

import java.util.Arrays;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 获取设备基本信息（版本号信息）回调.
 */
final class GetDeviceBasicInfoHandler extends BaseResponseHandler<BasicInfoResponse> {
    final ConnectStep step;

    GetDeviceBasicInfoHandler(ConnectStep step) {
        this.step = step;
    }

    @Override
    protected final void onSuccess(TransportResult<BasicInfoResponse> result) {
        // A success whose datagram is null fails this check and does not advance the flow.
        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO
            && result.getDatagram() != null) {
            // The check is strictly greater than 6, so a payload of exactly 6 bytes or fewer
            // leaves deviceVersion unchanged; a longer payload gives the hex of its first six
            // bytes only.
            if (result.getDatagram().payload != null && result.getDatagram().payload.length > 6) {
                byte[] temp = Arrays.copyOfRange(result.getDatagram().payload, 0, 6);
                step.flow.deviceVersion = ByteUtils2.toHexString(temp);
                Logger.info(String.format("Get device version info success, device version: %s ", step.flow.deviceVersion));
            }
            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errMessage) {
        if (RUNNING == step.flow.state && step.flow.currentStep != null
            && step.flow.currentStep.step == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
            Logger.warn(String.format("Get device version info failed,errMessage: %s ", errMessage));
            ConfigStepMessage nextStep = step.flow.new ConfigStepMessage(
                step.flow.currentStep.index + 1, 0, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION);
            step.flow.handler.sendMessage(nextStep.toMessage());
        }
    }
}
