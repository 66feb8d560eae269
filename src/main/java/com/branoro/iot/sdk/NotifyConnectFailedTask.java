package com.branoro.iot.sdk;

/**
 * Queued by DeviceChannel.onConnectFailed to give one listener the failed channel and its error
 * code off the calling thread.
 */
final class NotifyConnectFailedTask implements Runnable {
    final DeviceChannel channel;
    final DeviceChannel.ChannelStateListener listener;
    final int errorCode;

    NotifyConnectFailedTask(DeviceChannel channel, DeviceChannel.ChannelStateListener sl, int errorCode) {
        this.channel = channel;
        this.listener = sl;
        this.errorCode = errorCode;
    }

    public final void run() {
        this.listener.onConnectFailed(this.channel, this.errorCode);
    }
}
