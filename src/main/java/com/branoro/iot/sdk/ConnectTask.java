/*
 * Opens a channel's socket on a pool thread after DeviceChannel.connect. Under the channel's lock
 * it makes up to three connect attempts and starts the socket's receive loop on success. It then
 * reports through reconnect or onConnectFailed, or disconnects the socket if the channel has since
 * replaced it.
 */
package com.branoro.iot.sdk;

import java.util.Locale;

final class ConnectTask implements Runnable {
    final DeviceChannel channel;

    ConnectTask(DeviceChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        DeviceChannel channel = this.channel;
        // Read before taking the lock, so that after waiting the task can tell whether the channel
        // still holds this same socket.
        DeviceSocket socket = channel.socket;
        if (channel.connecting) {
            Object channelLock = channel.lock;
            synchronized (channelLock) {
                int errorCode = -1;
                if (channel.socket != null && socket == channel.socket && !channel.socket.closing) {
                    int timeout = channel.timeoutMs;
                    if (!socket.closing && !socket.connected) {
                        // closing stays true while the attempts run, and DeviceChannel.connect
                        // treats that as busy for a repeat call with the same host and port.
                        socket.closing = true;
                        // tries drops before each call, so the loop makes at most three attempts
                        // and stops at the first 0; results -1, -1, 0 give three calls and
                        // errorCode 0.
                        short tries = 3;

                        do {
                            --tries;
                            errorCode = socket.connect(socket.host, socket.port, timeout);
                        } while (errorCode != 0 && tries > 0);

                        Logger.info("DeviceSocket", String.format(Locale.getDefault(), "Connect %s:%d isSuccess:" + errorCode, socket.host, socket.port));
                        socket.closing = false;
                        if (errorCode == 0) {
                            socket.connected = true;
                            ThreadPools.getCachedThreadPool().execute(socket.new ReceiveLoop());
                        } else {
                            socket.connected = false;
                        }
                    } else {
                        Logger.info("DeviceSocket", "Has connected or connecting!");
                    }

                    // connect and disconnect synchronize on the channel, not on lock, so they may
                    // have swapped the socket during the attempts; only the current socket's
                    // outcome reaches listeners.
                    if (channel.socket != null && socket == channel.socket) {
                        Object channelLock1 = channel;
                        synchronized (channelLock1) {
                            channel.connecting = false;
                            if (errorCode == 0) {
                                channel.reconnect();
                            } else {
                                channel.onConnectFailed(errorCode);
                            }

                        }
                    } else {
                        socket.disconnect();
                    }
                } else {
                    socket.disconnect();
                }

            }

        }
    }
}
