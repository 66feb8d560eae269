/*
 * Extends Socket so that connecting to a device also finds the device record by IP and decides
 * whether the link may be used. connectDevice connects and looks up the Device2 in DeviceManager2.
 * It then accepts the link, negotiates a key through KeyAgreementManager, or throws an
 * SdkException. close drops any TCP key stored for this socket before closing. The setters reduce
 * the send and receive counters modulo 65535.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 设备socket
 */
public final class DeviceTcpSocket extends Socket {
    public Device2 device;
    public int sendCount;
    public int receiveCount;
    private volatile boolean connected = false;
    public PacketCodec packetCodec;
    private KeyAgreementManager keyManager = null;
    private DeviceManager2 deviceRegistry = null;

    public final boolean connectDevice(SocketAddress endpoint, int readTimeout) throws IOException {
        // 每次连接之前，都设置connected为false
        setConnected(false);

        // Socket.connect takes its second argument as the connect timeout in milliseconds, so
        // readTimeout bounds only the connect and sets no read timeout.
        super.connect(endpoint, readTimeout);
        if (!isConnected()) {
            Logger.debug("连接失败");
            return false;
        }

        // The endpoint must be an InetSocketAddress; the device is matched on its host address.
        InetSocketAddress socketAddress = (InetSocketAddress) endpoint;
        InetAddress address = socketAddress.getAddress();
        String deviceIp = address.getHostAddress();

        device = deviceRegistry.findByIp(deviceIp);

        Logger.info("sstconn", "sstConnect deviceIp:" + deviceIp + " Device:" + device);

        if (device == null) {
            throw new SdkException(115);
        }

        Logger.info("sstconn", "sstConnect isLegacy:" + device.valid + " status:" + device.version);

        // The valid flag selects the path the log calls legacy: such links are accepted only in
        // debug mode, and otherwise fail with code 401.
        boolean connectionAvailable = device.valid;
        if (connectionAvailable) {
            // 传统协议只有在debug模式下才允许连接
            if (SdkFlags.debugEnabled) {
                setConnected(true);
                return isConnected();
            } else {
                throw new SdkException(401);
            }
        } else {
            int version = device.version;
            // Example: version 1 blocks on key agreement over this socket and returns false if the
            // key comes back empty; any version other than 0 or 1 throws code 400.
            switch (version) {
                // 0直接可用，1需要先通过TCP协商密钥，其他状态不支持
                case 0:
                    setConnected(true);
                    break;
                case 1:
                    Logger.debug("Before KeyManager.getKeyByTcpSocket, socket = " + this.hashCode());
                    String key = keyManager.getKeyByTcpSocket(this);
                    Logger.debug("End KeyManager.getKeyByTcpSocket, socket = " + this.hashCode() + "   key: " + key);
                    if (TextUtils.isEmpty(key)) {
                        return false;
                    }

                    // 如果密钥协商成功，则将connected值设为true
                    setConnected(true);
                    break;
                default:
                    throw new SdkException(400);
            }
        }

        return isConnected();
    }

    @Override
    public final void close() throws IOException {
        // Removes the key negotiated for this socket before the underlying socket closes.
        keyManager.clearTcpKeyBySocket(this);
        connected = false;
        super.close();
    }

    public final synchronized void setSendCount(int sendCount) {
        Logger.debug("socket = " + this.hashCode() + ". setSendCount = " + sendCount);
        // Example: 65535 becomes 0 and 65536 becomes 1, so the counter stays within 0–65534.
        this.sendCount = sendCount % 65535;
    }

    private synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final synchronized void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount % 65535;
    }

    /**
     * The key manager and the device registry are singletons fetched once per socket;
     * connectDevice and close depend on both being set.
     */
    public DeviceTcpSocket() {
        super();
        packetCodec = new PacketCodec();
        keyManager = KeyAgreementManager.getInstance();
        deviceRegistry = DeviceManager2.getInstance();
    }
}
