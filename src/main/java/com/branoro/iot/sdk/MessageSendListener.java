/*
 * Waits for a device channel to connect on behalf of a config step handler, then queues its step
 * on the owner's handler. After a connect it first stores the channel as the owner's socket. After
 * a failed connect it queues the step anyway. In both cases it removes itself as a listener, so
 * later state changes do not reach it.
 */
package com.branoro.iot.sdk;

final class MessageSendListener implements DeviceChannel.ChannelStateListener {

    final ConfigStepHandler parent;

    final LanDeviceConfigTask.ConfigStep step;

    MessageSendListener(ConfigStepHandler parent, LanDeviceConfigTask.ConfigStep step) {
        this.parent = parent;
        this.step = step;
    }

    @Override
    public final void onConnected(DeviceChannel deviceChannel) {
        this.parent.owner.socket = deviceChannel;
        this.parent.owner.socket.removeStateListener(this);
        this.parent.owner.handler.sendMessage(this.step.toMessage());
    }

    @Override
    public final void onDisconnected(DeviceChannel deviceChannel) {
    }

    @Override
    public final void onConnectFailed(DeviceChannel deviceChannel, int i) {
        deviceChannel.removeStateListener(this);
        this.parent.owner.handler.sendMessage(this.step.toMessage());
    }

}
