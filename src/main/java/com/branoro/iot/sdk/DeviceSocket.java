/*
 * Wraps one TCP connection to a device. connect creates a DeviceTcpSocket, binds it to the active
 * network where the platform allows, and reports 0, -1 or -2. send writes a buffer either as is
 * or, for devices with a nonzero version, as a 6-byte header, an AES body prefixed with a counter,
 * and a SHA-256 check. ReceiveLoop reads 8-byte headers and their bodies, decodes them through the
 * socket's PacketCodec and hands the result to the listener. connected, socket and listener are
 * shared between callers and the receive thread. When reading fails, the loop clears all three and
 * calls the old listener's onDisconnected.
 */
package com.branoro.iot.sdk;

import android.net.Network;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DeviceSocket {
    
    private final String TAG = "DeviceSocket";
    public final int maxRetries = 3;
    /**
     * Set by the constructor and used in logging. connect takes its own host and port arguments
     * and does not read these fields.
     */
    final String host;
    final int port;
    /**
     * ReceiveLoop uses this as its loop condition, and send and SendDataTask use it as a gate. It
     * is volatile so a change made on one thread is seen by the others.
     */
    volatile boolean connected;
    volatile boolean closing;
    /**
     * Holds a single listener. ReceiveLoop copies it to a local before calling it, so a concurrent
     * disconnect that nulls the field cannot cause a call on null.
     */
    volatile DeviceSocketListener listener = null;
    DeviceTcpSocket socket = null;

    /**
     * Rejects an empty host or a port of zero or less with IllegalArgumentException.
     */
    public DeviceSocket(String host, int port) {
        if (!TextUtils.isEmpty(host) && port > 0) {
            this.host = host;
            this.port = port;
            this.connected = false;
            this.closing = false;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Closes the socket and clears listener without calling onDisconnected. If ReceiveLoop is
     * blocked in a read, that read then fails and the loop finds no listener to notify.
     */
    public final void disconnect() {
        Logger.error(TAG, String.format(Locale.getDefault(), "Disconnect %s:%d ", this.host, this.port));
        this.closing = false;
        this.connected = false;

        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.socket = null;
        this.listener = null;
    }

    /**
     * Returns false when not connected or when an exception is caught. Otherwise it returns true
     * once framing finishes, including the cases where sendBuf stays null and nothing is written:
     * a valid device with debug off, or no negotiated key.
     */
    public final boolean send(byte[] bytes) {
        if (!this.connected) {
            return false;
        } else {
            try {
                DeviceTcpSocket tcpSocket = this.socket;
                Logger.debug("SstSocketwzs sendMSG:" + ByteUtils2.toHex(bytes));
                byte[] sendBuf = null;
                if (bytes == null) {
                    throw new IllegalArgumentException("Send message is null");
                }

                PacketCodec packetCodec = tcpSocket.packetCodec;
                Device2 device = tcpSocket.device;

                // Picks one of three framings by device state. A valid device gets the raw bytes
                // only when SdkFlags.debugEnabled is set. A device with a nonzero version gets the
                // encrypted frame. A version-0 device gets the raw bytes.
                if (device.valid) {
                    if (SdkFlags.debugEnabled) {
                        sendBuf = bytes;
                    }
                } else if (device.version != 0) {
                    int length = bytes.length;
                    byte[] dataBuf = new byte[length + 2];

                    // The counter is incremented before use, and the new value's two bytes from
                    // PacketCodec.toBytes2 lead the plaintext. For example, a 10-byte payload
                    // becomes a 12-byte dataBuf.
                    tcpSocket.setSendCount(tcpSocket.sendCount + 1);
                    int sendCount = tcpSocket.sendCount;
                    Log.d("sstSocket send count = " + Integer.toString(sendCount), "socket = " + tcpSocket
                        .hashCode());
                    byte[] countByte = PacketCodec.toBytes2(sendCount);

                    System.arraycopy(countByte, 0, dataBuf, 0, 2);
                    System.arraycopy(bytes, 0, dataBuf, 0 + 2, length);

                    // The header is built from the original payload, not the counter-prefixed one,
                    // and only its first 6 bytes are used below.
                    byte[] headerBuf = packetCodec.buildHeader(bytes);
                    //加密
                    AesCipher.getInstance();
                    // The plaintext is padded before both the hash and the encryption, so the
                    // check value covers the padded bytes.
                    byte[] encryptBuf = AesCipher.padToBlockSize(dataBuf);
                    byte[] sha256InFileBuf = new byte[(encryptBuf.length + 6)];

                    System.arraycopy(headerBuf, 0, sha256InFileBuf, 0, 6);
                    System.arraycopy(encryptBuf, 0, sha256InFileBuf, 6, encryptBuf.length);

                    // The check value is SHA-256 over the 6 header bytes followed by the padded
                    // plaintext, not over the ciphertext.
                    byte[] checkBuf = Sha256Utils.sha256(sha256InFileBuf);
                    // The key is looked up per TCP socket as a hex string. Without a key the frame
                    // is logged and not sent.
                    String key = KeyAgreementManager.getInstance().getKeyByTcpSocket(tcpSocket);
                    if (key == null) {
                        Logger.error("key is null, 无法进行秘钥协商");
                    } else {
                        byte[] bodyBuf = AesCipher.encryptAes(encryptBuf, HexUtil.fromHex(key));
                        // The final layout is 6 header bytes, then the ciphertext, then the check
                        // bytes.
                        sendBuf = new byte[(bodyBuf.length + 6 + checkBuf.length)];

                        System.arraycopy(headerBuf, 0, sendBuf, 0, 6);
                        System.arraycopy(bodyBuf, 0, sendBuf, 6, bodyBuf.length);
                        System.arraycopy(checkBuf, 0, sendBuf, bodyBuf.length + 6, checkBuf.length);
                    }
                } else {
                    sendBuf = bytes;
                }

                if (sendBuf != null) {
                    tcpSocket.getOutputStream().write(sendBuf);
                } else {
                    Logger.error("sendBuf is null");
                }

                return true;

            } catch (IOException e) {
                e.printStackTrace();
                Logger.debug(TAG, String.format(Locale.getDefault(), "Send data %s failed, %s",
                    ByteUtils2.toHex(bytes), e.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, String.format(Locale.getDefault(), "Send data %s failed, %s",
                    ByteUtils2.toHex(bytes), e.toString()));
            } 
        }
        return false;
    }

    /**
     * Returns 0 when connected, -1 when connectDevice reports failure, and -2 on IOException. In
     * both failure cases the new socket is closed, but this.socket still refers to it.
     */
    final int connect(String host, int port, int timeout) {
        byte code = 0;
        try {
            this.socket = new DeviceTcpSocket();
            // Network.bindSocket exists from API level 21. Binding routes this socket over the
            // active network instead of the process default.
            if (Build.VERSION.SDK_INT >= 21) {
                Network network = NetworkManager.getInstance().getConnectivityHelper().getActiveNetwork();
                if (network != null) {
                    network.bindSocket(this.socket);
                }
            }

            InetSocketAddress address = new InetSocketAddress(host, port);
            if (this.socket.connectDevice(address, timeout)) {
                // Keep-alive is set only after a successful connect, since the failure paths close
                // the socket.
                this.socket.setKeepAlive(true);
                Logger.debug(TAG, String.format(Locale.getDefault(), "Connect %s:%d success", host, port));
                return code;
            } else {
                this.socket.close();
                Logger.debug(TAG, String.format(Locale.getDefault(), "Connect %s:%d failed", host, port));
                code = -1;
                return code;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, String.format(Locale.getDefault(), "Connect %s:%d failed,%s", host,
                port, e.toString()));

            try {
                this.socket.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

            code = -2;
            return code;
        }
    }

    public interface DeviceSocketListener {

        void onData(byte[] bytes);

        void onDisconnected();

    }

    /**
     * Handles one packet per pass while connected: read an 8-byte header, read the body, decode,
     * deliver. A read timeout pauses 2 s and keeps the connection. End of stream or any other
     * IOException tears the connection down.
     */
    final class ReceiveLoop implements Runnable {
        ReceiveLoop() {
        }

        @Override
        public final void run() {
            while (connected) {
                try {
                    byte[] recvBuf = new byte[1024];
                    DeviceTcpSocket socket2 = socket;
                    Logger.info("ReceiveDataLocalSocketPort:" + socket2.getLocalPort() + "  " + ByteUtils2
                        .toHex(recvBuf));
                    byte[] tempBuf = new byte[8];
                    // A read may return fewer than 8 bytes, so reading continues into the rest of
                    // tempBuf until the header is full or the stream ends.
                    int len = socket2.getInputStream().read(tempBuf, 0, tempBuf.length);
                    while (len > 0 && len < 8) {
                        int more = socket2.getInputStream().read(tempBuf, len, tempBuf.length - len);
                        if (more == -1) {
                            break;
                        }
                        len += more;
                    }
                    int recvLen;
                    readPacket:
                    {
                        // -1 means the stream ended before any header byte, which leads to
                        // teardown. A partial header followed by end of stream gives recvLen 0 and
                        // delivers an empty array; the next pass then reads -1.
                        if (len == -1) {
                            Logger.debug("receive len == -1, socket = " + socket2 + " len = " + len);
                            recvLen = -1;
                        } else if (len < 8) {
                            Logger.debug("receive len <= " + "SstSetting.HEAD_LENGTH" + ", socket = " + socket2 + " len = " + len);
                            recvLen = 0;
                        } else {
                            PacketCodec packetCodec = socket2.packetCodec;
                            int bodyLen;
                            // Only a header that PacketCodec recognises by its magic carries a
                            // body length; any other header is followed by a single best-effort
                            // read.
                            boolean framed = packetCodec.hasMagic(tempBuf);

                            if (framed) {
                                new PacketHeader("tcp");
                                byte[] lengthBuf = new byte[2];
                                System.arraycopy(tempBuf, 2, lengthBuf, 0, 2);
                                // The body length is big-endian in header bytes 2 and 3, masked to
                                // 0..65535. For example, 0x01 0x2C gives 300.
                                bodyLen = (lengthBuf[0] << 8 & '\uff00' | lengthBuf[1] & 255);
                                // Header plus body must fit in the 1024-byte recvBuf; larger
                                // packets are skipped, and their body is read and discarded.
                                if (bodyLen + len > 1024) {
                                    Logger.debug("recvBuf 数据长度不够，需要: " + 1024 + len);
                                    long remaining = bodyLen;
                                    while (remaining > 0) {
                                        long skipped = socket2.getInputStream().skip(remaining);
                                        if (skipped <= 0) {
                                            break;
                                        }
                                        remaining -= skipped;
                                    }
                                    recvLen = 0;
                                    break readPacket;
                                }
                            } else {
                                // An unframed stream gets one read of up to 1016 bytes, the room
                                // left in the 1024-byte buffer after the 8-byte header.
                                bodyLen = 1024 - len;
                            }

                            byte[] body = new byte[bodyLen];
                            // A framed body is read in full, since TCP may split it.
                            recvLen = socket2.getInputStream().read(body, 0, body.length);
                            while (framed && recvLen >= 0 && recvLen < bodyLen) {
                                int more = socket2.getInputStream().read(body, recvLen, bodyLen - recvLen);
                                if (more == -1) {
                                    break;
                                }
                                recvLen += more;
                            }
                            // A body read of -1 leaves recvLen at -1, which takes the teardown
                            // branch below.
                            if (recvLen < 0) {
                                Logger.debug("receive len <= 0, socket = " + socket2.hashCode());
                            } else {
                                byte[] dataBuf = new byte[(recvLen + 8)];
                                System.arraycopy(tempBuf, 0, dataBuf, 0, 8);
                                System.arraycopy(body, 0, dataBuf, 8, recvLen);
                                // decodeTcpPacket receives the header plus the body. A null or
                                // empty result is delivered as an empty array rather than skipped.
                                byte[] needDecodeBuf = packetCodec.decodeTcpPacket(dataBuf, socket2.device, socket2, null);
                                if (needDecodeBuf != null && needDecodeBuf.length > 0) {
                                    System.arraycopy(needDecodeBuf, 0, recvBuf, 0, needDecodeBuf.length);
                                    recvLen = needDecodeBuf.length;
                                } else {
                                    recvLen = 0;
                                }
                            }
                        }
                    }

                    // recvLen 0 still calls onData, with an empty array.
                    if (recvLen >= 0) {
                        byte[] recvData = Arrays.copyOfRange(recvBuf, 0, recvLen);
                        Logger.info("ReadData: " + ByteUtils2.toHex(recvData));
                        DeviceSocketListener currentListener = listener;
                        if (currentListener != null) {
                            currentListener.onData(recvData);
                        }
                    } else {
                        Logger.info("ReadData failed as read lent is -1,ip:" + host);
                        // Teardown clears connected first, so the while loop ends after this pass.
                        // It nulls listener before calling it, so this listener gets
                        // onDisconnected only once.
                        connected = false;
                        closing = false;
                        DeviceTcpSocket oldSocket = socket;
                        if (oldSocket != null) {
                            try {
                                oldSocket.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }

                        socket = null;
                        DeviceSocketListener oldListener = listener;
                        listener = null;
                        if (oldListener != null) {
                            oldListener.onDisconnected();
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // A read timeout is not treated as a disconnect: the loop sleeps 2 s and then
                    // reads again.
                    Logger.info("ReadData: SocketTimeoutException" + e.getMessage());

                    try {
                        TimeUnit.SECONDS.sleep(2L);
                    } catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                    }
                } catch (IOException e) {
                    // Any other I/O error ends the connection the same way as end of stream.
                    Logger.info("ReadData: IOException " + e.getMessage());
                    connected = false;
                    closing = false;
                    DeviceTcpSocket oldSocket = socket;
                    if (oldSocket != null) {
                        try {
                            oldSocket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    socket = null;
                    DeviceSocketListener oldListener = listener;
                    listener = null;
                    if (oldListener != null) {
                        oldListener.onDisconnected();
                    }
                }
            }
        }
    }

}
