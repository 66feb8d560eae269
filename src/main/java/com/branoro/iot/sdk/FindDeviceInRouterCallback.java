/*
 * Receives the result of searching the router's network for the device during configuration. On
 * success it copies the broadcast fields into the owning task's deviceInfo and posts the
 * CONNECT_DEVICE step; on error it retries the current step if retryStep allows, otherwise it
 * fails the task with code 15104. Both callbacks act only while the owner's state is RUNNING.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class FindDeviceInRouterCallback implements MSmartDataCallback {
    final ConfigStepHandler context;

    FindDeviceInRouterCallback(ConfigStepHandler context) {
        this.context = context;
    }

    @Override
    public final void onComplete(Object data) {
        BroadcastDevice device = (BroadcastDevice) data;
        if (DeviceConfigTask.ConfigState.RUNNING == this.context.owner.state) {
            // The broadcast is kept on the owner, along with the copied identity fields, for the
            // connect step that follows.
            this.context.owner.broadcastDevice = device;
            this.context.owner.deviceInfo.deviceSN = device.deviceSN;
            this.context.owner.deviceInfo.deviceID = device.deviceId;
            this.context.owner.deviceInfo.deviceSSID = device.deviceSSID;
            this.context.owner.deviceInfo.deviceProtocolVersion = device.protocolVersion;
            // The type byte is stored as a hex string, while the subtype short is stored as a
            // decimal string.
            this.context.owner.deviceInfo.setDeviceType(HexUtils.byteToHex(device.deviceType));
            this.context.owner.deviceInfo.deviceSubtype = Short.toString(device.deviceSubType);

            Logger.info("Find device in router success");
            // The connect step's index is the current index plus one.
            LanDeviceConfigTask.ConfigStep connect = this.context.owner.new ConfigStep(
                    this.context.owner.currentStep.index + 1, 0, MSmartDeviceConfigStep.CONNECT_DEVICE);
            this.context.owner.handler.sendMessage(connect.toMessage());
        }
    }

    @Override
    public final void onError(MSmartErrorMessage errorMessage) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.context.owner.state) {
            // A true result from retryStep means a retry was scheduled, so no failure is reported.
            if (LanDeviceConfigTask.retryStep(this.context.owner, this.context.owner.currentStep)) {
                Logger.warn("Find device in router failed,retry it!");
                return;
            }

            String tips = "Find device in router timeout!";
            // With no retry left, the failure carries only the main code 15104 and the timeout
            // text.
            MSmartErrorMessage timeout = LanDeviceConfigTask.buildError(15104, tips);
            LanDeviceConfigTask.notifyFailed(this.context.owner, timeout);
        }
    }
}
