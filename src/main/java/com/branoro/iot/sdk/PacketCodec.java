/*
 * Decodes framed device packets from UDP datagrams and TCP buffers, and builds the six-byte header
 * for outgoing frames. A frame starts with two magic bytes and a big-endian length; byte 5's low
 * nibble selects the command and its high nibble gives the padding count. Command 15 frames carry
 * their body unsigned. Others are converted with a session or agreed key, checked by
 * Sha256Utils.verify over header, plaintext and the 32-byte signature, and checked against a
 * counter. Failures throw SdkException with a numeric code, and some also clear the device or
 * socket in DeviceManager2.
 */
package com.branoro.iot.sdk;

import android.annotation.SuppressLint;

import java.net.DatagramPacket;
import java.util.Arrays;

public final class PacketCodec {

    public DeviceManager2 deviceManager = DeviceManager2.getInstance();

    /**
     * 包头标识
     */
    public final byte[] magic = new byte[]{(byte) 131, (byte) 112};

    public final boolean hasMagic(byte[] data) {
        // Null or one-byte input is rejected without calling HexUtil.equalBytes.
        return data != null && data.length >= 2 && HexUtil.equalBytes(this.magic, data);
    }

    /**
     * 解码UDP包
     */
    @SuppressLint("NewApi")
    public final boolean decodeUdpPacket(DatagramPacket packet) throws SdkException {
        // getData returns the whole backing array, so the copy trims it to the bytes actually
        // received.
        byte[] udpData = Arrays.copyOfRange(packet.getData(), 0, packet.getLength());
        byte[] magic = Arrays.copyOfRange(udpData, 0, 2);
        String deviceIp = packet.getAddress().getHostAddress();
        Device2 device = this.deviceManager.findByIp(deviceIp);
        // A record now exists for every sender IP, including senders whose packet is then
        // rejected.
        if (device == null) {
            device = this.deviceManager.getOrCreateByIp(deviceIp);
        }

        // Unframed datagrams are accepted raw, and the device marked valid, only when
        // SdkFlags.debugEnabled; decodeTcpPacket reads that flag to pass such a device's data
        // through.
        if (!Arrays.equals(magic, HexUtil.fromHex("8370"))) {
            if (SdkFlags.debugEnabled) {
                device.setValid(true);
                packet.setData(udpData);
                return true;
            }

            return false;
        }

        device.setValid(false);
        PacketHeader root = new PacketHeader("udp");
        byte[] header = PacketHeader.getHeader6(udpData);
        byte[] typeByte = new byte[1];
        System.arraycopy(header, 5, typeByte, 0, 1);
        byte[] keyId;
        // A "udp" PacketHeader always has cipherTagLength 16, so keyId is the datagram's last 16
        // bytes.
        if (root.cipherTagLength == 0) {
            keyId = null;
        } else {
            keyId = new byte[16];
            System.arraycopy(udpData, udpData.length - root.cipherTagLength, keyId, 0, root.cipherTagLength);
        }

        if (udpData.length <= 8 || !this.hasMagic(udpData)) {
            throw new SdkException(214);
        }

        // Command 15: the bytes between the 8-byte prefix and the 16-byte tail are passed on as
        // they are, and a body reading "ERROR" clears the device and throws 114.
        if ((typeByte[0] & 15) == 15) {
            byte[] packetData = root.getCipherBody(udpData);
            if ("ERROR".equals(new String(packetData))) {
                DeviceManager2.clearDevice(device);
                throw new SdkException(114);
            }

            this.deviceManager.handleUdpKeyId(device, keyId);
            packet.setData(packetData);
        } else {
            String sessionKey = this.deviceManager.findByIp(deviceIp).sessionKey;
            if (sessionKey == null) {
                throw new SdkException(213);
            }

            byte[] body = root.getBody(udpData);
            AesCipher.getInstance();
            // The result is used as plaintext whose first two bytes are the big-endian counter
            // that getCount reads.
            byte[] plain = AesCipher.encryptAesWithHexKey(body, sessionKey);
            int count = PacketHeader.getCount(plain);
            device.setSequence(count);
            byte[] signature = root.getSignature(udpData);
            // Header, plaintext and signature are laid out so that Sha256Utils.verify hashes all
            // but the last 32 bytes.
            byte[] packetData = new byte[plain.length + 6 + 32];
            System.arraycopy(header, 0, packetData, 0, 6);
            System.arraycopy(plain, 0, packetData, 6, plain.length);
            System.arraycopy(signature, 0, packetData, plain.length + 6, 32);
            int paddingLength = PacketHeader.getPaddingLength(udpData);
            // Drops the 2-byte counter and the trailing padding; a 32-byte plaintext with padding
            // 5 yields bytes 2 to 27, 25 bytes.
            byte[] plainText = Arrays.copyOfRange(plain, 2, plain.length - paddingLength);
            Logger.info("udpPacketAnalyze Ip " + deviceIp + " plainText:" + ByteUtils2.toHex(plainText));
            packet.setData(plainText);

            // 校验前从包头长度字段中减去UDP尾部长度
            byte[] lengthBytes = new byte[2];
            System.arraycopy(packetData, 2, lengthBytes, 0, 2);
            // A length field of 80 becomes 64 before hashing, removing the 16-byte tail.
            int length = (lengthBytes[1] & 255 | (lengthBytes[0] & 255) << 8) - root.cipherTagLength;
            System.arraycopy(new byte[]{(byte) (length >> 8 & 255), (byte) (length & 255)}, 0, packetData, 2, 2);
            if (!Sha256Utils.verify(packetData)) {
                Logger.warn("Attention：UdpData is modified!!!");
                throw new SdkException(331);
            }

            // A counter rejected by the device's sequence check clears the device and throws 35.
            if (!device.checkAndAddSeq(count)) {
                DeviceManager2.clearDevice(device);
                Logger.warn("Attention：UdpData's count is wrong!!!");
                throw new SdkException(35);
            }
        }

        return true;
    }

    /**
     * 解码TCP包
     */
    @SuppressLint("NewApi")
    public final byte[] decodeTcpPacket(byte[] sstBuf, Device2 device, DeviceTcpSocket ds, byte[] kw) throws SdkException {
        byte[] result = null;
        if (device.valid) {
            if (SdkFlags.debugEnabled) {
                return sstBuf;
            }

            return null;
        }

        if (device.version == 0) {
            Logger.info("socket = " + ds.hashCode() + "device: " + device.ip + "is DEVICE_STATUS_AP");
            return sstBuf;
        }

        if (!this.hasMagic(sstBuf)) {
            throw new SdkException(214);
        }

        // As in the UDP path, but a "tcp" header has no tail, so everything after byte 8 is the
        // body; "ERROR" clears only this socket's record.
        if ((sstBuf[5] & 15) == 15) {
            byte[] cipherBody = new PacketHeader("tcp").getCipherBody(sstBuf);
            if ("ERROR".equals(new String(cipherBody))) {
                Logger.warn("socket: " + ds.hashCode() + " ERROR");
                DeviceManager2.clearDeviceSocket(device, ds);
                throw new SdkException(114);
            }

            return cipherBody;
        }

        if (sstBuf.length <= 8) {
            Logger.warn("socket: " + ds.hashCode() + " 数据包长度问题, sstBuf.length=" + sstBuf.length);
            throw new SdkException(500);
        }

        // Command 3 is data under the key agreed for this socket, and command 1 a response checked
        // with the supplied kw.
        byte cmd = (byte) (sstBuf[5] & 15);
        if (cmd != 1) {
            if (cmd == 3) {
                Logger.warn("socket: " + ds.hashCode() + " SstSetting.TCP_DATA_CMD");
                String key = KeyAgreementManager.getInstance().getKeyByTcpSocket(ds);
                if (key == null) {
                    Logger.debug("key is null, ip: " + device.ip + "socket hashCode: = " + ds.hashCode());
                } else {
                    PacketHeader header = new PacketHeader("tcp");
                    byte[] body = header.getBody(sstBuf);
                    AesCipher.getInstance();
                    byte[] plain = AesCipher.encryptAesWithHexKey(body, key);
                    byte[] header6 = PacketHeader.getHeader6(sstBuf);
                    byte[] signature = header.getSignature(sstBuf);
                    byte[] signedData = new byte[plain.length + 6 + 32];
                    System.arraycopy(header6, 0, signedData, 0, 6);
                    System.arraycopy(plain, 0, signedData, 6, plain.length);
                    System.arraycopy(signature, 0, signedData, plain.length + 6, 32);
                    int count = PacketHeader.getCount(plain);
                    if (!Sha256Utils.verify(signedData)) {
                        Logger.warn("socket: " + ds.hashCode() + "Attention:TcpData is modified!!!");
                        DeviceManager2.clearDeviceSocket(device, ds);
                        throw new SdkException(332);
                    }

                    // setReceiveCount(receiveCount + 1) runs first, so the packet counter is
                    // compared with the stored count plus one. With stored 9 the comparison value
                    // is 10: counter 10 passes and is stored, while counter 9 throws 34. Counter 0
                    // also passes when the compared value is 65534.
                    ds.setReceiveCount(ds.receiveCount + 1);
                    boolean replay = !(ds.receiveCount == 65534 && count == 0 || count >= ds.receiveCount);
                    Logger.info("socket: " + ds.hashCode() + " RecvCount = " + count + " vs socket getRecvCount() = " + ds.receiveCount);
                    if (replay) {
                        DeviceManager2.clearDeviceSocket(device, ds);
                        Logger.warn("Attention:TcpData occur replay attack!!!, recvCount = " + count + " socket getRecvCount() = " + ds.receiveCount);
                        throw new SdkException(34);
                    }

                    ds.setReceiveCount(count);
                    int paddingLength = PacketHeader.getPaddingLength(sstBuf);
                    // Same trimming as UDP: the counter and the padding are removed.
                    result = Arrays.copyOfRange(plain, 2, plain.length - paddingLength);
                }
            }
        } else {
            Logger.warn("socket: " + ds.hashCode() + " SstSetting.RESPONSE_CMD");
            if (kw == null) {
                Logger.debug("k1 is null, ip: " + device.ip + "socket hashCode: = " + ds.hashCode());
            } else {
                new SstProtocol();
                String kwHex = HexUtil.toHex(kw);
                Logger.warn("kagreement", "收到的Tcp报文为：" + HexUtil.toHex(sstBuf));
                // Fixed offsets: ciphertext runs from byte 8 to 32 bytes before the end, and the
                // hash from byte 40, which match for a 72-byte packet.
                byte[] plain = AesCipher.decryptAes(Arrays.copyOfRange(sstBuf, 8, sstBuf.length - 32), HexUtil.fromHex(kwHex));
                Logger.warn("kagreement", "收到的明文长度为：" + plain.length);
                byte[] hash = Arrays.copyOfRange(sstBuf, 40, sstBuf.length);
                // Exactly 64 bytes, 32 of plaintext then the hash, so verify hashes the first 32
                // bytes.
                byte[] signedData = new byte[64];
                System.arraycopy(plain, 0, signedData, 0, plain.length);
                System.arraycopy(hash, 0, signedData, plain.length, 32);
                if (!Sha256Utils.verify(signedData)) {
                    Logger.warn("kagreement", "tcp hash校验失败");
                    throw new SdkException(115);
                }

                Logger.warn("kagreement", "tcp hash校验成功");
                // The result is kw XOR the verified plaintext.
                result = HexUtil.xorBytes(kw, plain);
            }
        }

        return result;
    }

    /**
     * 包头
     */
    public final byte[] buildHeader(byte[] srcBytes) {
        // Only the first byte is kept at index 4; index 5 is overwritten below.
        byte[] cmac = new byte[]{(byte) 32, (byte) 0};
        byte[] tagArr = new byte[6];
        byte[] lengthBytes;
        int plainLength = srcBytes.length + 2;
        int totalLength;
        // The length is the body plus 2, padded to a multiple of 16, plus 30. A 10-byte source
        // gives 12, padded to 16, so 46; a 14-byte source gives exactly 16 and also 46.
        if (plainLength % 16 == 0) {
            totalLength = srcBytes.length + 32;
        } else {
            totalLength = srcBytes.length + 2;
            totalLength = (totalLength / 16 + 1) * 16 + 30;
        }

        byte high = (byte) (totalLength >> 8 & 255);
        byte low = (byte) totalLength;
        lengthBytes = new byte[]{high, low};
        System.arraycopy(this.magic, 0, tagArr, 0, this.magic.length);
        System.arraycopy(lengthBytes, 0, tagArr, 2, 2);
        System.arraycopy(cmac, 0, tagArr, 4, 2);
        // The padding count goes in the high nibble, beside command 6. For 10 bytes it is 4, so
        // byte 5 is 0x46; for 14 bytes, 16 shifted overflows the byte, leaving 0x06.
        int padding = (16 - (srcBytes.length + 2) % 16 & 255) << 4;
        tagArr[5] = (byte) (padding | 6);
        return tagArr;
    }

    /**
     * int转两字节（高位在前）
     */
    public static byte[] toBytes2(int value) {
        // Keeps the low 16 bits big-endian; 300 gives 1 and 44.
        byte high = (byte) (value >> 8 & 255);

        byte low = (byte) value;
        return new byte[]{high, low};
    }


}
