/*
 * Handles the device's reply to the write device ID request during normal configuration. The
 * returned ID becomes both the device record's ID and the channel key, and then
 * GET_DEVICE_BASIC_INFO is queued. Failures either reconnect and repeat the step or end the flow
 * with a 13824-based error. Results count only while the flow is RUNNING on WRITE_DEVICE_ID.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WriteDeviceIdTask extends BaseResponseHandler<WriteIdRequest> {
    final DeviceConfigFlow.NormalConfigurator configurator;

    WriteDeviceIdTask(DeviceConfigFlow.NormalConfigurator normalConfigurator) {
        this.configurator = normalConfigurator;
    }

    @Override
    protected final void onSuccess(TransportResult<WriteIdRequest> transportResult) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.WRITE_DEVICE_ID) {
            // getData() is the decoded reply, and its id field holds the ID the device reports.
            String deviceId = transportResult.getData().id;
            Logger.info("Write device id success: " + deviceId);
            // Only a 12-character ID is converted with HexUtils.toDeviceId; an ID of any other
            // length is stored as received.
            if (deviceId.length() == 12) {
                deviceId = HexUtils.toDeviceId(deviceId);
            }
            configurator.flow.device.deviceID = deviceId;
            // The key is set before the next step is queued, so the basic info request goes out on
            // a channel already keyed with this ID.
            configurator.flow.deviceChannel.setKey(deviceId);
            DeviceConfigFlow.ConfigStepMessage nextStep = configurator.flow.new ConfigStepMessage(configurator.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO);
            configurator.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    protected final void onFailure(int errorCode, String errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == configurator.flow.state && configurator.flow.currentStep != null && configurator.flow.currentStep.step == MSmartDeviceConfigStep.WRITE_DEVICE_ID) {
            // socket dropped: reconnect and repeat this step without using up a retry
            if (-104 == errorCode && configurator.flow.currentStep.index > 0) {
                configurator.flow.currentStep.retries--;
                configurator.connect(configurator.flow.currentStep);
                Logger.log("Write device id failed as socket disconnect,retry connect it!");
                return;
            }
            // The codes map -102 to 13826, -103 to 13827, -100 to 13825, and -104 at index 0 to
            // 13828; any other code gets the base 13824. Each error carries the transport's
            // message. Unlike a basic info timeout, a timeout here ends the flow.
            if (-102 == errorCode) {
                Logger.log("Write device id timeout");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13824, 13826, errorMessage);
                configurator.flow.reportError(error);
            } else if (-103 == errorCode) {
                Logger.log("Write device id failed as can not resolve response");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13824, 13827, errorMessage);
                configurator.flow.reportError(error);
            } else if (-100 == errorCode) {
                Logger.log("Write device id failed as interrupted");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13824, 13825, errorMessage);
                configurator.flow.reportError(error);
            } else if (-104 == errorCode) {
                Logger.log("Write device id failed as socket disconnected!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13824, 13828, errorMessage);
                configurator.flow.reportError(error);
            } else {
                Logger.log("Write device id failed!");
                MSmartErrorMessage error = DeviceConfigFlow.buildError(13824, errorMessage);
                configurator.flow.reportError(error);
            }
        }
    }
}
