package com.branoro.iot.sdk;

/**
 * Queued by DeviceChannel.notifyDisconnected to give one listener the disconnected channel off the
 * calling thread.
 */
final class NotifyDisconnectedTask implements Runnable {
    final DeviceChannel channel;
    final DeviceChannel.ChannelStateListener listener;

    NotifyDisconnectedTask(DeviceChannel channel, DeviceChannel.ChannelStateListener sl) {
        this.channel = channel;
        this.listener = sl;
    }

    public final void run() {
        this.listener.onDisconnected(this.channel);
    }
}
