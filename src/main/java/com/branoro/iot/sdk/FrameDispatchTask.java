/*
 * Delivers one parsed frame to one channel listener on a pool thread, so a slow listener does not
 * hold up FrameReceiver's parsing.
 */
package com.branoro.iot.sdk;

final class FrameDispatchTask implements Runnable {

    final DeviceChannel owner;

    final DeviceChannel.DataListener listener;

    final ControlPacket frame;

    FrameDispatchTask(DeviceChannel owner, DeviceChannel.DataListener listener, ControlPacket frame) {
        this.owner = owner;
        this.listener = listener;
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.listener.onData(this.owner, this.frame);
    }

}
