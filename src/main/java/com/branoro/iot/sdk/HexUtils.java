package com.branoro.iot.sdk;

/**
 * Hex and number helpers for the fields of a device's own replies (discovery replies, basic info).
 * Multi-byte numbers there are little-endian, lowest byte first, as the reversed IP address is.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /**
     * One byte as two upper-case hex characters, e.g. 0xAC gives "AC".
     */
    public static String byteToHex(byte value) {
        return String.format("%02X", value & 0xFF);
    }

    public static String toHexString(byte value) {
        return byteToHex(value);
    }

    public static String toHexString(byte[] data) {
        return ByteUtils2.toHexString(data);
    }

    public static String bytesToHex(byte[] data) {
        return ByteUtils2.toHexString(data);
    }

    public static int bytesToInt(byte[] data) {
        int value = 0;
        // Little-endian, and only the first four bytes are read. For example, {0x01, 0x02} gives
        // 0x0201 = 513, and an empty array gives 0.
        for (int i = Math.min(data.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    public static short bytesToShort(byte[] data) {
        // Needs at least two bytes, lowest first, or an ArrayIndexOutOfBoundsException is thrown.
        // For example, {0x34, 0x12} gives 0x1234 = 4660.
        return (short) ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8));
    }

    /**
     * Version bytes as hex text.
     */
    public static String bytesToVersion(byte[] data) {
        return ByteUtils2.toHexString(data);
    }

    /**
     * "aa:bb:cc:dd:ee:ff"; null for a null array.
     */
    public static String formatMac(byte[] mac) {
        if (mac == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // Lower case, unlike byteToHex. An empty array gives "".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static String toMacString(byte[] mac) {
        return formatMac(mac);
    }

    public static String toDeviceId(String hex) {
        return ByteUtils2.toDeviceId(hex);
    }
}
