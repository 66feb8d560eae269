/*
 * Used when reconnecting to the device before repeating a step. Whether the connect succeeds or
 * fails, it removes itself from the channel and resends the stored step message. Only a success
 * replaces the flow's channel. It checks no flow state.
 */
package com.branoro.iot.sdk;

final class ConnectDeviceRetryListener implements DeviceChannel.ChannelStateListener {
    final DeviceConfigFlow.NormalConfigurator configurator;

    final DeviceConfigFlow.ConfigStepMessage step;

    ConnectDeviceRetryListener(DeviceConfigFlow.NormalConfigurator normalConfigurator, DeviceConfigFlow.ConfigStepMessage configStepMessage) {
        this.configurator = normalConfigurator;
        this.step = configStepMessage;
    }

    @Override
    public final void onDisconnected(DeviceChannel deviceChannel) {
    }

    @Override
    public final void onConnected(DeviceChannel deviceChannel) {
        this.configurator.flow.deviceChannel = deviceChannel;
        this.configurator.flow.deviceChannel.removeStateListener(this);
        this.configurator.flow.handler.sendMessage(this.step.toMessage());
    }

    @Override
    public final void onConnectFailed(DeviceChannel deviceChannel, int i) {
        deviceChannel.removeStateListener(this);
        this.configurator.flow.handler.sendMessage(this.step.toMessage());
    }
}
