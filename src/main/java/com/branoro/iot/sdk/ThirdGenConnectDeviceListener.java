/*
 * Listens for the outcome of opening the channel to the device in a ConnectStep flow. On connect
 * while RUNNING on CONNECT_DEVICE, it stores the channel in the flow, detaches itself and posts a
 * WRITE_DEVICE_ID step message with second argument 2. On failure in that state, it detaches, then
 * either leaves the attempt to the flow's retry or reports a 13568 error. Disconnect events are
 * ignored.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.DeviceConfigFlow.ConfigStepMessage;
import com.branoro.iot.sdk.DeviceConfigFlow.ConnectStep;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import static com.branoro.iot.sdk.DeviceConfigTask.ConfigState.RUNNING;

/**
 * 设备连接结果状态回调监听.
 */
final class ThirdGenConnectDeviceListener implements DeviceChannel.ChannelStateListener {
    final ConnectStep owner;

    ThirdGenConnectDeviceListener(ConnectStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnected(DeviceChannel channel) {
        if (RUNNING == owner.flow.state && owner.flow.currentStep != null
            && owner.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_DEVICE) {
            Logger.info("Connect device success!");
            // 设置与设备通信的Socket.
            owner.flow.deviceChannel = channel;
            // Removing the listener after storing the channel stops later state changes on that
            // channel from reaching this step.
            owner.flow.deviceChannel.removeStateListener(this);
            ConfigStepMessage nextStep = owner.flow.new ConfigStepMessage(
                owner.flow.currentStep.index + 1, 2, MSmartDeviceConfigStep.WRITE_DEVICE_ID);
            owner.flow.handler.sendMessage(nextStep.toMessage());
        }
    }

    @Override
    public final void onConnectFailed(DeviceChannel channel, int errorCode) {
        if (RUNNING == owner.flow.state && owner.flow.currentStep != null
            && owner.flow.currentStep.step == MSmartDeviceConfigStep.CONNECT_DEVICE) {
            // The listener detaches before the retry check, so it is removed whether or not
            // another attempt follows.
            channel.removeStateListener(this);

            if (owner.flow.shouldRetry(owner.flow.currentStep)) {
                Logger.warn("Connect device failed,retry it!");
                return;
            }

            // Code -2 adds sub-code 13569; any other code gives a plain 13568 error.
            if (-2 == errorCode) {
                Logger.error("Connect device exception!");
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(13568,
                    13569, "Device connect exception!");
                owner.flow.reportError(errorMessage);
            } else {
                Logger.error("Connect device failed!");
                MSmartErrorMessage errorMessage = DeviceConfigFlow.buildError(13568,
                    "Device connect failed!");
                owner.flow.reportError(errorMessage);
            }
        }
    }

    @Override
    public final void onDisconnected(DeviceChannel channel) {
        // Do nothing.
    }
}
