/*
 * Listens for the LAN connection result during a device configuration task. On success it stores
 * the channel on the owning task and posts the write-device-ID step; on failure it retries the
 * current step or reports an error through LanDeviceConfigTask. Both callbacks act only while the
 * owner's state is RUNNING, so results that arrive after the task has stopped are ignored.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeviceConnectCallback implements DeviceChannel.ChannelStateListener {
    final ConfigStepHandler context;

    DeviceConnectCallback(ConfigStepHandler context) {
        this.context = context;
    }

    @Override
    public final void onConnected(DeviceChannel client) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.context.owner.state) {
            Logger.info("Connect device success!");
            this.context.owner.socket = client;
            // The listener removes itself once connected, so later state changes on the same
            // channel don't post the write step again.
            this.context.owner.socket.removeStateListener(this);
            // The next step's index is the current index plus one.
            LanDeviceConfigTask.ConfigStep writeId = this.context.owner.new ConfigStep(
                    this.context.owner.currentStep.index + 1, 2, MSmartDeviceConfigStep.WRITE_DEVICE_ID);
            this.context.owner.handler.sendMessage(writeId.toMessage());
        }
    }

    @Override
    public final void onDisconnected(DeviceChannel client) {
    }

    @Override
    public final void onConnectFailed(DeviceChannel client, int errorCode) {
        if (DeviceConfigTask.ConfigState.RUNNING == this.context.owner.state) {
            // The listener is removed before either retrying or failing, so this instance gets no
            // further events from the channel.
            client.removeStateListener(this);
            if (LanDeviceConfigTask.retryStep(this.context.owner, this.context.owner.currentStep)) {
                Logger.warn("Connect device failed,retry it!");
                return;
            }

            // An errorCode of -2 gets sub-code 13569 under 13568; any other code reports only the
            // main code 13568.
            if (-2 == errorCode) {
                Logger.error("Connect device exception!");
                MSmartErrorMessage exception = LanDeviceConfigTask.buildError(13568, 13569, "Device connect exception!");
                LanDeviceConfigTask.notifyFailed(this.context.owner, exception);
            } else {
                Logger.error("Connect device failed!");
                MSmartErrorMessage failed = LanDeviceConfigTask.buildError(13568, "Device connect failed!");
                LanDeviceConfigTask.notifyFailed(this.context.owner, failed);
            }
        }
    }
}
