/*
 * Sends and receives UDP datagrams that are framed and encrypted per device when encryptionEnabled
 * is set. send prefixes the payload with the device's incremented 2-byte sequence number. For a
 * device whose valid flag is false, it gets a hex session key, either the one already held or one
 * agreed through UdpKeyAgreement. It then pads the content with AesCipher and replaces the packet
 * data with header, ciphertext and digest. Broadcast packets, packets without an address and sends
 * with encryption off go out unchanged. After each receive, the filled packet is passed to the
 * PacketCodec.
 */
package com.branoro.iot.sdk;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class EncryptedDatagramSocket extends DatagramSocket {
    public boolean encryptionEnabled;
    private PacketCodec codec = new PacketCodec();


    public EncryptedDatagramSocket() throws SocketException {
    }

    public EncryptedDatagramSocket(int port) throws SocketException {
        super(port);
    }

    @Override
    public final void send(DatagramPacket packet) throws IOException {
        if (packet == null || packet.getData() == null) {
            throw new NullPointerException("Data in packet is null");
        }
        // 开启加密
        if (encryptionEnabled) {
            InetAddress address = packet.getAddress();
            if (address != null) {
                byte[] data = packet.getData();
                String ip = address.getHostAddress();
                int port = packet.getPort();
                // 广播地址的数据不做处理
                if (!"255.255.255.255".equals(ip)) {
                    Device2 device = codec.deviceManager.findByIp(ip);
                    // The device must be known by IP and have a udpId, otherwise code 22224 is
                    // thrown and nothing is sent.
                    if (device != null && device.udpId != null) {
                        int dataLength = data.length;
                        byte[] udpContentBytes = new byte[dataLength + 2];

                        // 序号加1，并以2个字节写在content前面
                        device.setSequence(device.sequence + 1);
                        // The sequence is raised on every encrypted send, even when key agreement
                        // later fails and nothing is sent. Example: 20 data bytes give a 22-byte
                        // content buffer.
                        byte[] sequenceBytes = PacketCodec.toBytes2(device.sequence);
                        Logger.info("Sstcount", "" + device.sequence);
                        System.arraycopy(sequenceBytes, 0, udpContentBytes, 0, 2);
                        System.arraycopy(data, 0, udpContentBytes, 2, dataLength);

                        // The header is built from the original data, not from the
                        // sequence-prefixed content, and only its first 6 bytes are used below.
                        byte[] header = codec.buildHeader(data);
                        byte[] contentBuf;

                        if (!device.valid) {
                            KeyAgreementManager manager = KeyAgreementManager.getInstance();
                            String keyString = null;
                            // 参数合法性检查,IP和端口必须有效
                            if (ip.isEmpty() || port < 0) {
                                Logger.info("Error: ip.isEmpty() || port < 0 ");
                            } else {
                                // 优先使用已有的会话密钥，没有时再协商密钥
                                Device2 device2 = DeviceManager2.getInstance().findByIp(ip);
                                keyString = device2.sessionKey;
                                if (keyString == null) {
                                    if (device2 != null && port >= 0) {
                                        if (device2.gotR3) {
                                            Logger.debug("isGotR3 = true, 通过token秘钥协商");
                                            // 协商密钥
                                            keyString = UdpKeyAgreement.doUdpKeyAgree(device2, port);
                                        } else {
                                            Logger.debug("isGotR3 = false, 通过默认秘钥协商");
                                            // 协商密钥
                                            keyString = UdpKeyAgreement.doUdpKeyAgreeWifi(manager.cloudCredentials, device2, port);
                                        }
                                    }
                                }
                            }

                            // Without a key the send fails with code 11 before anything reaches
                            // the network.
                            if (keyString == null) {
                                throw new SdkException(11);
                            } else {
                                byte[] realKeyBytes = HexUtil.fromHex(keyString);

                                AesCipher.getInstance();
                                byte[] unencryptedMessageId = udpContentBytes;
                                // Padding is needed because AesCipher uses AES/CBC/NoPadding.
                                // Example: the 22-byte content pads to 32 bytes.
                                unencryptedMessageId = AesCipher.padToBlockSize(unencryptedMessageId);

                                // 对header的前6个字节和补齐后的content计算SHA256
                                byte[] sha256Bytes;
                                byte[] shaInput = new byte[6 + unencryptedMessageId.length];
                                System.arraycopy(header, 0, shaInput, 0, 6);
                                System.arraycopy(unencryptedMessageId, 0, shaInput, 6, unencryptedMessageId.length);
                                // The digest is taken over the plaintext, before encryption, with
                                // the 6 header bytes in front.
                                sha256Bytes = Sha256Utils.sha256(shaInput);

                                // 加密content
                                byte[] encryptedMessageId = AesCipher.encryptAes(unencryptedMessageId, realKeyBytes);
                                // 最终的数据格式：[header的前6个字节 + 加密后的content + SHA256]
                                byte[] encryptedData;
                                // Example: 6 header bytes, 32 ciphertext bytes and a 32-byte
                                // SHA-256 digest give a 70-byte datagram.
                                encryptedData = new byte[encryptedMessageId.length + sha256Bytes.length + 6];
                                System.arraycopy(header, 0, encryptedData, 0, 6);
                                System.arraycopy(encryptedMessageId, 0, encryptedData, 6, encryptedMessageId.length);
                                System.arraycopy(sha256Bytes, 0, encryptedData, 6 + encryptedMessageId.length, sha256Bytes.length);
                                contentBuf = encryptedData;
                            }
                        } else {
                            // 只有debug模式下才发送原始数据
                            if (SdkFlags.debugEnabled) {
                                // Devices with the valid flag set get the original data without
                                // the sequence prefix, and only in debug mode.
                                contentBuf = data;
                            } else {
                                contentBuf = null;
                            }
                        }
                        data = contentBuf;
                    } else {
                        throw new SdkException(22224);
                    }
                }
                packet.setData(data);
            }
        }
        super.send(packet);
    }

    @Override
    public final void receive(DatagramPacket packet) throws IOException {
        if (packet == null) {
            throw new NullPointerException("recvPacket is null");
        }
        super.receive(packet);
        // The codec gets the same packet object the caller reads once this method returns.
        codec.decodeUdpPacket(packet);
    }

}
