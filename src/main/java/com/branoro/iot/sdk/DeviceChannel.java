/*
 * Manages one device connection identified by deviceId and key. connect replaces any old socket
 * and queues a ConnectTask, which calls back reconnect on success or onConnectFailed on failure.
 * reconnect starts a heartbeat if the channel is enabled, and each state change goes to every
 * listener as its own task on ThreadPools.getThreadPool(). disconnect, which both failure paths
 * and notifyDisconnected call first, stops the heartbeat, drops the socket and empties buffer.
 */
package com.branoro.iot.sdk;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 与设备通信通道
 *
 */
public final class DeviceChannel {
    private final String tag = "DeviceChannel";

    public DeviceSocket socket;

    public volatile HeartbeatManager heartbeat;
    private volatile boolean enabled;
    volatile boolean connecting;
    public String host;
    private int port;
    final Object lock = new Object();
    public String key;
    public final String deviceId;

    /**
     * Copy-on-write sets let the notify loops iterate a snapshot while listeners are added or
     * removed on other threads.
     */
    final Set<ChannelStateListener> stateListeners;
    final Set<DataListener> dataListeners;

    /**
     * Milliseconds handed to each connect attempt in ConnectTask; 3000 unless changed.
     */
    int timeoutMs;

    private DeviceSocket.DeviceSocketListener socketListener = new FrameReceiver(this);
    private HeartbeatManager.HeartbeatListener heartbeatListener = new TimeoutDisconnector(this);
    byte[] buffer;

    public DeviceChannel(String deviceId, String key) {
        this.key = key;
        this.deviceId = deviceId;
        this.stateListeners = new CopyOnWriteArraySet<>();
        this.dataListeners = new CopyOnWriteArraySet<>();
        this.timeoutMs = 3000;
        this.enabled = true;
        this.buffer = new byte[0];
    }

    /**
     * 通道开关状态设置
     */
    public final void setEnabled(boolean enabled) {
        // The XOR makes a call with the current value a no-op; enabling starts a heartbeat only if
        // connected and none runs, and disabling stops any heartbeat.
        if (this.enabled ^ enabled) {
            this.enabled = enabled;
            if (this.enabled) {
                if (this.isConnected() && this.heartbeat == null) {
                    this.heartbeat = new HeartbeatManager(this.socket, this.deviceId, this.key);
                    this.heartbeat.listener = this.heartbeatListener;
                    this.heartbeat.sendHeartbeat();
                }
            } else if (this.heartbeat != null) {
                this.heartbeat.stop();
                this.heartbeat = null;
            }
        }
    }

    /**
     * 添加状态监听
     */
    public final boolean addStateListener(ChannelStateListener listener) {
        // false for null or for a listener already in the set.
        return listener != null && this.stateListeners.add(listener);
    }

    /**
     * 删除状态监听
     */
    public final boolean removeStateListener(ChannelStateListener listener) {
        return listener != null && this.stateListeners.remove(listener);
    }

    /**
     * 添加数据监听
     */
    public final boolean addDataListener(DataListener listener) {
        return listener != null && this.dataListeners.add(listener);
    }

    /**
     * 删除数据监听
     */
    public final boolean removeDataListener(DataListener dataListener) {
        return dataListener != null && this.dataListeners.remove(dataListener);
    }

    /**
     * 设置key
     */
    public final void setKey(String key) {
        this.key = key;
        if (this.heartbeat != null) {
            // Keeps a running heartbeat in step by writing the new key into its deviceSn field.
            this.heartbeat.deviceSn = key;
        }
    }

    /**
     * 连接Socket
     */
    public final synchronized void connect(String host, int port) {
        if (this.socket != null) {
            // A repeat call for the same host and port is ignored while the socket is connected,
            // closing or connecting; any other call tears the old socket down and starts over.
            if (this.socket.host.equals(host) && this.socket.port == port && (this.socket.connected || this.socket.closing || this.connecting)) {
                return;
            }

            this.socket.disconnect();
            this.socket = null;
            this.connecting = false;
        }

        this.host = host;
        this.port = port;
        this.socket = new DeviceSocket(host, port);
        this.socket.listener = this.socketListener;
        // Set before the task is queued; ConnectTask does nothing if it finds this false, so a
        // disconnect before the task runs cancels the attempt.
        this.connecting = true;
        ThreadPools.getCachedThreadPool().execute(new ConnectTask(this));
    }

    /**
     * 是否连接判断
     */
    public final boolean isConnected() {
        // Shares the channel monitor with connect and disconnect, so socket is never read halfway
        // through a swap.
        synchronized (this) {
            return this.socket != null && this.socket.connected;
        }
    }

    public final synchronized void disconnect() {
        this.connecting = false;
        if (this.heartbeat != null) {
            this.heartbeat.stop();
            this.heartbeat = null;
        }

        if (this.socket != null) {
            this.socket.disconnect();
            this.socket = null;
        }

        buffer = new byte[0];
    }

    /**
     * 状态监听回调
     */
    public interface ChannelStateListener {
        void onConnected(DeviceChannel channel);

        void onConnectFailed(DeviceChannel channel, int error);

        void onDisconnected(DeviceChannel channel);
    }

    /**
     * 数据监听回调
     */
    public interface DataListener {
        void onData(DeviceChannel channel, ControlPacket packet);
    }

    /**
     * Called by ConnectTask after a successful connect: any old heartbeat is stopped and a fresh
     * one bound to the current socket, then one onConnected task is queued per listener.
     */
    final void reconnect() {
        if (this.heartbeat != null) {
            this.heartbeat.stop();
            this.heartbeat = null;
        }

        if (this.enabled && this.isConnected()) {
            this.heartbeat = new HeartbeatManager(this.socket, this.deviceId, this.key);
            this.heartbeat.listener = this.heartbeatListener;
            this.heartbeat.sendHeartbeat();
        }

        for (ChannelStateListener listener : this.stateListeners) {
            ThreadPools.getThreadPool().execute(new NotifyConnectedTask(this, listener));
        }

    }

    /**
     * Tears down first, so listeners receiving onConnectFailed see a channel with no socket or
     * heartbeat.
     */
    final void onConnectFailed(int code) {
        this.disconnect();
        for (ChannelStateListener sl : this.stateListeners) {
            ThreadPools.getThreadPool().execute(new NotifyConnectFailedTask(this, sl, code));
        }

    }

    /**
     * 断开通道并通知断开
     */
    static void notifyDisconnected(DeviceChannel channel) {
        channel.disconnect();
        for (ChannelStateListener sl : channel.stateListeners) {
            ThreadPools.getThreadPool().execute(new NotifyDisconnectedTask(channel, sl));
        }
    }


}
