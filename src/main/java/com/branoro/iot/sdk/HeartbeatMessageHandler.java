package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Message;

final class HeartbeatMessageHandler implements Handler.Callback {

    final HeartbeatManager owner;

    HeartbeatMessageHandler(HeartbeatManager owner) {
        this.owner = owner;
    }

    /**
     * Every message is dropped once the socket is down or the handler has been cleared.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (this.owner.socket.connected && (this.owner.handler != null)) {
            int what = msg.what;
            // Check received message.
            switch (what) {
                case 4097:
                    // 4097 is the idle tick: when no probe is running, send a heartbeat and
                    // schedule the next one.
                    if (!this.owner.heartbeatActive) {
                        // Busy state gone, so send heartbeat at once.
                        this.owner.sendHeartbeat();
                    }
                    break;
                case 4098:
                    // 4098 sends a probe only while a probe cycle is active; received data clears
                    // the flag and ends the cycle.
                    if (this.owner.heartbeatActive) {
                        // Keep busy state, send message to device.
                        this.owner.sendData(this.owner.buildHeartbeatPacket());
                        // If msg.arg1 equaled 1, start timeout disconnection schedule.
                        if (msg.arg1 == 1) {
                            // 4100 runs 4 s later and reports a timeout unless data has arrived.
                            this.owner.handler.sendEmptyMessageDelayed(4100, 4000L);
                        }
                    }
                    break;
                case 4099:
                    // Starts a probe cycle: probes at 0 s and 1 s, then a last one at 6 s that
                    // also starts the timeout.
                    if (!this.owner.heartbeatActive) {
                        this.owner.heartbeatActive = true;
                        // Start sending heartbeat immediately.
                        this.owner.handler.sendEmptyMessage(4098);
                        // Send again after 1s.
                        this.owner.handler.sendEmptyMessageDelayed(4098, 1000L);
                        // Start actual sending timeout schedule.
                        Message message = this.owner.handler.obtainMessage(4098, 1, 0);
                        this.owner.handler.sendMessageDelayed(message, 6000L);
                    }
                    break;
                case 4100:
                    // Reports a timeout only if no data has arrived since the cycle began.
                    if ((this.owner.listener != null) && this.owner.heartbeatActive) {
                        // Send real timeout message.
                        this.owner.listener.onHeartbeatTimeout();
                        this.owner.heartbeatActive = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

}
