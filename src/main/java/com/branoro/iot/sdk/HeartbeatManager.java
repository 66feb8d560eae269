/*
 * Drives keep-alive traffic for one connected DeviceSocket through a main-looper Handler whose
 * messages HeartbeatMessageHandler handles. 4097 is the idle check. 4099 starts a burst and sets
 * heartbeatActive. 4098 sends one heartbeat. 4100 reports a timeout to listener if the burst is
 * still active. SendDataTask writes packets off the main thread, and FrameReceiver ends the burst
 * whenever data arrives.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 心跳管理
 */
public final class HeartbeatManager {

    private final String address;

    final DeviceSocket socket;
    String deviceSn;
    volatile boolean heartbeatActive;
    volatile Handler handler;
    HeartbeatListener listener;

    public HeartbeatManager(DeviceSocket socket, String address, String deviceSn) {
        this.socket = socket;
        this.address = address;
        this.deviceSn = deviceSn;

        // The socket must already be connected, otherwise construction fails. The handler is
        // created only here.
        if ((this.socket != null) && this.socket.connected) {
            HeartbeatMessageHandler callback = new HeartbeatMessageHandler(this);

            // Use for receiving and processing heartbeat scheduled messages.
            this.handler = new Handler(Looper.getMainLooper(), callback);
        } else {
            throw new IllegalArgumentException("Socket not connected!");
        }
    }

    /**
     * Replaces any pending idle check with one 10 s out and adds a burst start 4 s out; earlier
     * burst starts are not removed.
     */
    public final void scheduleHeartbeat() {
        if (this.handler != null) {
            // Start heartbeat after 4s when connected.
            this.handler.sendEmptyMessageDelayed(4099, 4000L);
            // Remove heartbeat sending schedule at first.
            this.handler.removeMessages(4097);
            // Send again after 10s.
            this.handler.sendEmptyMessageDelayed(4097, 10000L);
        }
    }

    public final void sendHeartbeat() {
        if (this.handler != null) {
            sendData(buildHeartbeatPacket());
            scheduleHeartbeat();
        }
    }

    /**
     * Cancels every pending message and drops the listener but keeps the handler, so a later
     * scheduleHeartbeat posts again.
     */
    public final void stop() {
        heartbeatActive = false;
        if (this.handler != null) {
            this.handler.removeMessages(4100);
            this.handler.removeMessages(4099);
            this.handler.removeMessages(4098);
            this.handler.removeMessages(4097);
        }
        listener = null;
    }

    final void sendData(byte[] bytes) {
        ThreadPools.getThreadPool().execute(new SendDataTask(this, bytes));
    }

    /**
     * A null packet from createPacket becomes an IllegalArgumentException.
     */
    final byte[] buildHeartbeatPacket() {
        ControlPacket packet = ControlPacket.createPacket(new byte[] {0},
            (short) 123, 0, deviceSn, true, false);
        if (packet == null) {
            throw new IllegalArgumentException();
        }
        return packet.getRawBytes();
    }

    public interface HeartbeatListener {

        void onHeartbeatTimeout();

    }

}
