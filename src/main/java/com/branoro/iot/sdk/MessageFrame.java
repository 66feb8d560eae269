/*
 * Builds and parses a short frame. It starts with 0xAA, then has a length byte, the device type,
 * the XOR of length and type, two zero bytes, flags, two reserved bytes and a command byte,
 * followed by the payload and a trailing checksum. buildFrame computes the length, XOR and
 * checksum and lays out rawFrame. parseFrame only slices a received array into fields, without
 * verifying any of them.
 */
package com.branoro.iot.sdk;

import java.util.Random;

public final class MessageFrame {
    private static final Random random = new Random();
    public byte[] rawFrame;
    private byte header;
    private byte length;
    private byte deviceType;
    private byte xorCheck;
    private byte flags;
    private byte reserved1;
    private byte reserved2;
    private byte command;
    public byte[] payload;
    private byte checksum;


    /**
     * Accepts any array of at least 11 bytes that starts with 0xAA (-86 as a signed byte). Bytes 4
     * and 5 are skipped; the payload is everything from byte 10 up to the last byte, which is
     * taken as the checksum.
     */
    public static MessageFrame parseFrame(byte[] rawBytes) {
        if ((rawBytes == null) || (rawBytes.length < 11)) {
            return null;
        }
        if (-86 != rawBytes[0]) {
            return null;
        }
        MessageFrame frame = new MessageFrame();
        frame.header = rawBytes[0];
        frame.length = rawBytes[1];
        frame.deviceType = rawBytes[2];
        frame.xorCheck = rawBytes[3];
        frame.flags = rawBytes[6];
        frame.reserved1 = rawBytes[7];
        frame.reserved2 = rawBytes[8];
        frame.command = rawBytes[9];
        byte[] payload = new byte[rawBytes.length - 11];
        System.arraycopy(rawBytes, 10, payload, 0, rawBytes.length - 11);
        frame.payload = payload;
        frame.checksum = rawBytes[(rawBytes.length - 1)];
        frame.rawFrame = rawBytes;

        return frame;
    }

    public static MessageFrame buildFrame(byte[] payload, byte command, byte deviceType, byte flags) {
        MessageFrame frame = new MessageFrame();
        frame.header = -86;
        // The length byte counts every byte after the start byte, so the whole frame is length+1
        // bytes; for example, a 3-byte payload gives length 13 and a 14-byte frame.
        frame.length = ((byte) (payload == null ? 10 : payload.length + 10));
        frame.deviceType = deviceType;
        frame.xorCheck = ((byte) (frame.length ^ frame.deviceType));
        frame.flags = flags;
        frame.reserved1 = 0;
        frame.reserved2 = 0;
        frame.command = command;
        frame.payload = payload;
        int sum = frame.length + frame.deviceType + frame.xorCheck + frame.flags + frame.reserved1 +
                frame.reserved2 + frame.command;
        if (frame.payload != null) {
            for (byte payloadByte : frame.payload) {
                sum += payloadByte;
            }
        }
        // Negating the sum makes bytes 1 through the checksum add up to 0 modulo 256; for example,
        // a sum of 0x12 gives a checksum of 0xEE.
        frame.checksum = ((byte) (-sum & 0xFF));

        // Masking with 0xFF reads the length byte as unsigned, so lengths above 127 still size the
        // array correctly.
        byte[] rawFrame = new byte[(frame.length & 0xFF) + 1];
        rawFrame[0] = frame.header;
        rawFrame[1] = frame.length;
        rawFrame[2] = frame.deviceType;
        rawFrame[3] = frame.xorCheck;
        rawFrame[4] = 0;
        rawFrame[5] = 0;
        rawFrame[6] = frame.flags;
        rawFrame[7] = frame.reserved1;
        rawFrame[8] = frame.reserved2;
        rawFrame[9] = frame.command;
        if (frame.payload != null) {
            System.arraycopy(frame.payload, 0, rawFrame, 10, frame.payload.length);
        }
        rawFrame[(rawFrame.length - 1)] = frame.checksum;
        frame.rawFrame = rawFrame;
        return frame;
    }

    /**
     * Returns values 1 to 254 read as unsigned, never 0x00 or 0xFF.
     */
    public static byte randomByte() {
        return (byte) (random.nextInt(254) + 1);
    }
}
