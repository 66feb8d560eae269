package com.branoro.iot.sdk;

/**
 * Queued by DeviceChannel.reconnect to give one listener the connected channel off the calling
 * thread.
 */
final class NotifyConnectedTask implements Runnable {
    final DeviceChannel channel;
    final DeviceChannel.ChannelStateListener listener;

    NotifyConnectedTask(DeviceChannel channel, DeviceChannel.ChannelStateListener sl) {
        this.channel = channel;
        this.listener = sl;
    }

    public final void run() {
        this.listener.onConnected(this.channel);
    }
}
