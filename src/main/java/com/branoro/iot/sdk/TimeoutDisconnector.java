/*
 * On heartbeat timeout, stops and detaches the channel's heartbeat before reporting the channel as
 * disconnected, so no further heartbeat messages fire for it.
 */
package com.branoro.iot.sdk;

/**
 * 超时断连任务
 */
final class TimeoutDisconnector implements HeartbeatManager.HeartbeatListener {

    final DeviceChannel owner;

    TimeoutDisconnector(DeviceChannel channel) {
        this.owner = channel;
    }

    @Override
    public final void onHeartbeatTimeout() {
        if (this.owner.heartbeat != null) {
            this.owner.heartbeat.stop();
            this.owner.heartbeat = null;
        }
        DeviceChannel.notifyDisconnected(this.owner);
    }

}
