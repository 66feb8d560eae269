/*
 * Builds and parses a binary control packet: a 40-byte header (magic, version, flag byte, length,
 * message type, session id, timestamp, device MAC, product id, source and target addresses), then
 * an optional payload, then a 16-byte signature. createPacket fills the fields, encrypting the
 * payload if asked, and calls buildRawBytes, which lays out the bytes and caches them for
 * getRawBytes. parsePacket goes the other way: it checks the magic bytes, decrypts the payload
 * when the encrypt flag is 1 and keeps a copy of the packet bytes. nextSequence hands out numbers
 * from a counter shared by all threads and not stored in any packet.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public final class ControlPacket {
    /**
     * Starts at 1; AtomicInteger lets several threads draw numbers without getting duplicates.
     */
    public static final AtomicInteger sequence = new AtomicInteger(1);
    /**
     * parsePacket accepts a buffer only when both of its first two bytes equal 90.
     */
    private byte[] magic = new byte[]{90, 90};
    private byte version = 1;
    /**
     * Both flags share byte 3: the encrypt flag takes the low four bits and the sign flag the high
     * four.
     */
    private byte signFlag;
    private byte encryptFlag;
    private short packetLength;
    public short messageType;
    public int sessionId;
    private byte[] timestamp;
    public byte[] deviceMac;
    public byte[] productId;
    private byte[] sourceAddress = new byte[6];
    private byte[] targetAddress = new byte[6];
    public byte[] payload;
    private byte[] signature;
    private byte[] rawBytes;

    /**
     * Builds the bytes on the first call and caches them, so the timestamp is fixed at that
     * moment. A packet from parsePacket already holds its bytes and is never rebuilt.
     */
    public final byte[] getRawBytes() {
        if ((rawBytes == null) || (rawBytes.length == 0)) {
            rawBytes = buildRawBytes();
        }
        return rawBytes;
    }

    private byte[] buildRawBytes() {
        // Example: a 10-byte payload gives 66 bytes, with the header at 0..39, the payload at
        // 40..49 and the signature at 50..65.
        int length = 56 + (this.payload == null ? 0 : this.payload.length);//40字节头 + 16字节签名
        this.packetLength = ((short) length);
        byte[] timeBuffer = new byte[8];
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // The year's first two digits go to byte 7 and its last two to byte 6, each stored as a
        // small number.
        timeBuffer[7] = ((byte) Integer.parseInt(year.substring(0, 2)));
        timeBuffer[6] = ((byte) Integer.parseInt(year.substring(2, 4)));
        //月份为0~11
        timeBuffer[5] = ((byte) calendar.get(Calendar.MONTH));
        timeBuffer[4] = ((byte) calendar.get(Calendar.DAY_OF_MONTH));
        //12小时制
        timeBuffer[3] = ((byte) calendar.get(Calendar.HOUR));
        timeBuffer[2] = ((byte) calendar.get(Calendar.MINUTE));
        timeBuffer[1] = ((byte) calendar.get(Calendar.SECOND));
        timeBuffer[0] = ((byte) calendar.get(Calendar.MILLISECOND));
        timestamp = timeBuffer;
        byte[] rawBytes = new byte[packetLength];
        System.arraycopy(magic, 0, rawBytes, 0, 2); //0~2
        rawBytes[2] = this.version;  // index 2
        // Example: signing and encryption both on give 0x11; signing alone gives 0x10; neither
        // gives 0.
        byte flagBytes = ((byte) (this.encryptFlag | this.signFlag << 4));
        rawBytes[3] = flagBytes;  // index 3
        System.arraycopy(ByteUtils2.shortToBytes(packetLength), 0, rawBytes, 4, 2); //index 4,5
        System.arraycopy(ByteUtils2.shortToBytes(messageType), 0, rawBytes, 6, 2); //index 6,7
        System.arraycopy(ByteUtils2.intToBytes(sessionId), 0, rawBytes, 8, 4); //index 8,9,10,11
        System.arraycopy(timestamp, 0, rawBytes, 12, 8); //index 12~20
        // deviceMac must hold at least 6 bytes and productId at least 2, or arraycopy throws;
        // createPacket always sizes them exactly.
        System.arraycopy(deviceMac, 0, rawBytes, 20, 6); //index 20~26
        System.arraycopy(productId, 0, rawBytes, 26, 2); //index 26~27
        // In packets built here, both address fields are zero-filled.
        System.arraycopy(sourceAddress, 0, rawBytes, 28, 6); //index 28~34
        System.arraycopy(targetAddress, 0, rawBytes, 34, 6); //index 34~40
        //index 40~length
        if ((payload != null) && (payload.length > 0)) {
            System.arraycopy(payload, 0, rawBytes, 40, payload.length);
        }
        // The signature area is always 16 bytes; when signing is off it stays all zero.
        signature = new byte[16];
        // The digest covers every byte before the signature area, that is the header plus the
        // payload; at most 16 digest bytes are copied in.
        if (1 == signFlag) {
            int len = this.packetLength - 16;
            byte[] dataCopy = Arrays.copyOfRange(rawBytes, 0, len);
            byte[] md5BytesWithoutKey = CryptoUtils.md5WithoutKey(dataCopy);
            if (md5BytesWithoutKey.length < 16) {
                len = md5BytesWithoutKey.length;
            } else {
                len = 16;
            }
            System.arraycopy(md5BytesWithoutKey, 0, signature, 0, len);
        }
        //index length-16~length
        if (signature != null) {
            System.arraycopy(signature, 0, rawBytes, rawBytes.length - 16, 16);
        }
        //重新赋值
        this.rawBytes = rawBytes;
        return rawBytes;
    }

    /**
     * Returns null for null input, for fewer than 46 bytes, or for a wrong magic pair. It also
     * returns null on any exception while reading, such as a declared length under 56 or one
     * reaching past the array.
     */
    public static ControlPacket parsePacket(byte[] rawBytes) {
        if (rawBytes == null) {
            return null;
        }
        if (rawBytes.length < 46) {
            return null;
        }
        if ((90 != rawBytes[0]) || (90 != rawBytes[1])) {
            return null;
        }
        try {
            ControlPacket frame = new ControlPacket();
            frame.magic = new byte[]{rawBytes[0], rawBytes[1]};
            frame.version = rawBytes[2];
            byte controlByte = rawBytes[3];
            frame.encryptFlag = controlByte;
            //取高4位 获取签名Flag
            frame.signFlag = (byte) (frame.encryptFlag & 0xF0);
            //取低4位 重新赋值获取加密Flag
            frame.encryptFlag = (byte) (frame.encryptFlag & 0xF);
            byte[] sizeBytes = new byte[]{rawBytes[4], rawBytes[5]};
            frame.packetLength = ByteUtils2.bytesToShort(sizeBytes);
            byte[] typeBytes = new byte[]{rawBytes[6], rawBytes[7]};
            frame.messageType = ByteUtils2.bytesToShort(typeBytes);
            byte[] idBytes = new byte[]{rawBytes[8], rawBytes[9], rawBytes[10], rawBytes[11]};
            frame.sessionId = ByteUtils2.bytesToInt(idBytes);
            frame.timestamp = Arrays.copyOfRange(rawBytes, 12, 20);
            frame.deviceMac = Arrays.copyOfRange(rawBytes, 20, 26);
            byte[] productIdBytes = new byte[]{rawBytes[26], rawBytes[27]};
            frame.productId = productIdBytes;
            byte[] resBytes = Arrays.copyOfRange(rawBytes, 28, 34);
            frame.sourceAddress = resBytes;
            // The payload runs from byte 40 up to the signature; a declared length of exactly 56
            // means no payload, and the field is left null.
            byte[] contentBytes = new byte[frame.packetLength - 56];
            System.arraycopy(rawBytes, 40, contentBytes, 0, contentBytes.length);
            if (contentBytes.length > 0) {
                // Only the value 1 in the low four bits triggers decryption. The stored payload is
                // then the decrypted form, while rawBytes keeps the encrypted bytes as received.
                if (frame.encryptFlag == 1) {
                    frame.payload = CryptoUtils.decryptAes32(contentBytes);
                } else {
                    frame.payload = contentBytes;
                }
            } else {
                frame.payload = null;
            }
            byte[] signatureBytes = new byte[16];
            System.arraycopy(rawBytes, frame.packetLength - 16, signatureBytes, 0, 16);
            frame.signature = signatureBytes;
            // Keeps only the declared packetLength bytes, so trailing data in the buffer is
            // dropped; getRawBytes returns this copy unchanged.
            frame.rawBytes = new byte[frame.packetLength];
            System.arraycopy(rawBytes, 0, frame.rawBytes, 0, frame.packetLength);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param content       json的bytes
     * @param type          两个字节的type
     * @param sessionId     会话id
     * @param deviceMac     ssid或者mac地址
     * @param shouldSign    是否需要签名
     * @param shouldEncrypt 是否需要加密
     * @return 构建好的数据包，失败时为 null
     */
    public static ControlPacket createPacket(byte[] content, short type, int sessionId, String deviceMac, boolean shouldSign, boolean shouldEncrypt) {
        // Returns null for an empty MAC, and for any exception raised while normalizing,
        // encrypting or building.
        if (TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        try {
            ControlPacket frame = new ControlPacket();
            frame.encryptFlag = (shouldEncrypt ? (byte) 1 : 0);
            frame.signFlag = (byte) (shouldSign ? 1 : 0);
            //设置消息类型
            frame.messageType = type;
            frame.sessionId = sessionId;
            // A MAC shorter than 6 bytes is zero-padded at the end; a longer one is cut to its
            // first 6 bytes.
            byte[] rawMac = ByteUtils2.macToBytes(ByteUtils2.normalizeMac(deviceMac));
            //取6个字节大小的Mac地址
            frame.deviceMac = new byte[6];
            int len;
            if (rawMac.length < 6) {
                len = rawMac.length;
            } else {
                len = 6;
            }
            System.arraycopy(rawMac, 0, frame.deviceMac, 0, len);
            byte[] productId = new byte[2];
            //未指定ProductId
            frame.productId = productId;
            if ((content != null) && (content.length > 0)) {
                // The payload is taken from a copy of content. Encryption happens before
                // buildRawBytes, so packetLength counts the encrypted size.
                byte[] clone = Arrays.copyOfRange(content, 0, content.length);
                if (frame.encryptFlag == 1) {
                    //encrypt内容进行加密
                    frame.payload = CryptoUtils.encryptAes32(clone);
                } else {
                    frame.payload = clone;
                }
            }
            //组装原始字节
            frame.buildRawBytes();
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the current value and then increments it, so the first call yields 1.
     */
    public static int nextSequence() {
        return sequence.getAndIncrement();
    }
}
