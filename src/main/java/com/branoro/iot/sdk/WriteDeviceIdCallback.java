/*
 * Handles the reply to the write-device-ID step of LAN configuration. On success it takes the
 * returned ID, converts a 12-character one with ByteUtils2.toDeviceId, stores it on deviceInfo and
 * as the channel key, and posts the GET_DEVICE_BASIC_INFO step. On failure, a -104 code on a step
 * whose index is above zero decrements retries and re-sends the current step. Every other failure
 * is mapped to a sub-code under 13824 and fails the task. Both callbacks act only while the
 * owner's state is RUNNING.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class WriteDeviceIdCallback extends BaseResponseHandler<WriteIdRequest> {
    final ConfigStepHandler context;

    WriteDeviceIdCallback(ConfigStepHandler context) {
        this.context = context;
    }

    @Override
    protected final void onSuccess(TransportResult<WriteIdRequest> response) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.context.owner.state) {
            String deviceID = response.getData().id;
            Logger.info("Write device id success: " + deviceID);
            // Only an ID of exactly 12 characters is converted; any other length is used as
            // returned.
            if (deviceID.length() == 12) {
                deviceID = ByteUtils2.toDeviceId(deviceID);
            }
            this.context.owner.deviceInfo.deviceID = deviceID;
            // The channel's key is set to the same ID stored in deviceInfo.
            this.context.owner.socket.setKey(deviceID);

            // The basic-info step's index is the current index plus one.
            LanDeviceConfigTask.ConfigStep deviceBasicInfo = this.context.owner.new ConfigStep(
                    this.context.owner.currentStep.index + 1, 2, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO);
            this.context.owner.handler.sendMessage(deviceBasicInfo.toMessage());
        }
    }

    @Override
    protected final void onFailure(int code, String message) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.context.owner.state) {
            // The -104 retry applies only past step index 0; at index 0, the same code falls
            // through to the 13828 error below.
            if (-104 == code && this.context.owner.currentStep.index > 0) {
                this.context.owner.currentStep.retries--;
                this.context.sendStepMessage(this.context.owner.currentStep);
                Logger.error("Write device id failed as socket disconnect,retry connect it!");
                return;
            }

            // The mapping is -102 to 13826, -103 to 13827, -100 to 13825 and -104 to 13828; any
            // other code reports only 13824. The transport message becomes the error text.
            if (-102 == code) {
                Logger.error("Write device id timeout");
                MSmartErrorMessage timeout = LanDeviceConfigTask.buildError(13824,
                                                                            13826,
                                                                            message);
                LanDeviceConfigTask.notifyFailed(this.context.owner, timeout);
            } else if (-103 == code) {
                Logger.error("Write device id failed as can not resolve response");
                MSmartErrorMessage protocolError = LanDeviceConfigTask.buildError(13824,
                                                                                  13827,
                                                                                  message);
                LanDeviceConfigTask.notifyFailed(this.context.owner, protocolError);
            } else if (-100 == code) {
                Logger.error("Write device id failed as interrupted");
                MSmartErrorMessage requestError = LanDeviceConfigTask.buildError(13824,
                                                                                 13825,
                                                                                 message);
                LanDeviceConfigTask.notifyFailed(this.context.owner, requestError);
            } else if (-104 == code) {
                Logger.error("Write device id failed as socket disconnected!");
                MSmartErrorMessage requestShutdown = LanDeviceConfigTask.buildError(13824,
                                                                                    13828,
                                                                                    message);
                LanDeviceConfigTask.notifyFailed(this.context.owner, requestShutdown);
            } else {
                Logger.error("Write device id failed!");
                MSmartErrorMessage unknownError = LanDeviceConfigTask.buildError(13824, message);
                LanDeviceConfigTask.notifyFailed(this.context.owner, unknownError);
            }
        }
    }
}
