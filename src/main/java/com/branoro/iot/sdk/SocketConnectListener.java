/*
 * One-shot channel listener for the DeviceConfigFlow connect step. On a successful connect it
 * stores the channel on the flow and re-queues the pending step. On failure it also re-queues the
 * step without storing the channel, leaving the flow's handler to find it unusable. Either outcome
 * unregisters the listener, and disconnect events are ignored.
 */
package com.branoro.iot.sdk;

final class SocketConnectListener implements DeviceChannel.ChannelStateListener {
    final DeviceConfigFlow.ConfigStepMessage step;
    final DeviceConfigFlow.ConnectStep task;

    SocketConnectListener(DeviceConfigFlow.ConnectStep connectStep, DeviceConfigFlow.ConfigStepMessage configStepMessage) {
        this.task = connectStep;
        this.step = configStepMessage;
    }

    // com.branoro.iot.sdk.DeviceChannel.ChannelStateListener
    public final void onConnected(DeviceChannel connection) {
        this.task.owner.deviceChannel = connection;
        this.task.owner.deviceChannel.removeStateListener(this);
        this.task.owner.handler.sendMessage(this.step.toMessage());
    }

    // com.branoro.iot.sdk.DeviceChannel.ChannelStateListener
    public final void onDisconnected(DeviceChannel connection) {
    }

    // com.branoro.iot.sdk.DeviceChannel.ChannelStateListener
    public final void onConnectFailed(DeviceChannel connection, int error) {
        connection.removeStateListener(this);
        this.task.owner.handler.sendMessage(this.step.toMessage());
    }
}
