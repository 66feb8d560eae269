/*
 * Runs on a pool thread and writes one buffer through the manager's socket, skipping the write
 * once the socket is disconnected.
 */
package com.branoro.iot.sdk;

final class SendDataTask implements Runnable {

    final HeartbeatManager owner;
    final byte[] data;

    SendDataTask(HeartbeatManager owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        if (this.owner.socket.connected) {
            this.owner.socket.send(this.data);
        }
    }
}
