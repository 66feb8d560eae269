/*
 * Stand-in hosts: the appliance side of the SDK's "5A5A" packet (com.branoro.iot.sdk.ControlPacket).
 * 40-byte header: 5A 5A, version 1, sign<<4 | encrypt, total length (big-endian), message type
 * (big-endian), session id (big-endian), 8 timestamp bytes, 6 device id bytes (lowest first),
 * 2 product id bytes, 12 zero bytes; then the payload and a 16-byte signature, MD5 of everything
 * before it followed by the LAN sign salt. An encrypted payload is AES (ECB, PKCS5) with the LAN
 * packet key. Packets read here are checked and decrypted; packets written are neither signed nor
 * encrypted, which ControlPacket.parsePacket accepts.
 */
package standin;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Calendar;

public final class LanPacket {

    public static final int HEADER = 40;
    public static final int SIGNATURE = 16;

    public short type;
    public int sessionId;
    public byte[] deviceId = new byte[6];
    public byte[] payload = new byte[0];

    /**
     * The packet at the start of data, or null when it is no 5A5A packet, its signature is wrong or
     * its payload does not decrypt.
     */
    public static LanPacket parse(byte[] data, int length) {
        if (length < HEADER + SIGNATURE || data[0] != 0x5A || data[1] != 0x5A) {
            return null;
        }
        int total = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        if (total < HEADER + SIGNATURE || total > length) {
            return null;
        }
        boolean signed = ((data[3] >> 4) & 0x0F) == 1;
        boolean encrypted = (data[3] & 0x0F) == 1;
        if (signed) {
            byte[] expected = Arrays.copyOf(SdkCrypto.lanSignature(data, total - SIGNATURE), SIGNATURE);
            if (!Arrays.equals(expected, Arrays.copyOfRange(data, total - SIGNATURE, total))) {
                return null;
            }
        }
        LanPacket packet = new LanPacket();
        packet.type = (short) (((data[6] & 0xFF) << 8) | (data[7] & 0xFF));
        packet.sessionId = ((data[8] & 0xFF) << 24) | ((data[9] & 0xFF) << 16)
                | ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);
        packet.deviceId = Arrays.copyOfRange(data, 20, 26);
        byte[] body = Arrays.copyOfRange(data, HEADER, total - SIGNATURE);
        if (encrypted && body.length > 0) {
            try {
                body = SdkCrypto.lanDecrypt(body);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }
        packet.payload = body;
        return packet;
    }

    public static int totalLength(byte[] data, int offset) {
        return ((data[offset + 4] & 0xFF) << 8) | (data[offset + 5] & 0xFF);
    }

    /** An unsigned, unencrypted packet. */
    public static byte[] build(int type, int sessionId, byte[] deviceId, byte[] payload) {
        int total = HEADER + payload.length + SIGNATURE;
        byte[] raw = new byte[total];
        raw[0] = 0x5A;
        raw[1] = 0x5A;
        raw[2] = 1;
        raw[4] = (byte) (total >> 8);
        raw[5] = (byte) total;
        raw[6] = (byte) (type >> 8);
        raw[7] = (byte) type;
        raw[8] = (byte) (sessionId >> 24);
        raw[9] = (byte) (sessionId >> 16);
        raw[10] = (byte) (sessionId >> 8);
        raw[11] = (byte) sessionId;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        raw[12] = (byte) now.get(Calendar.MILLISECOND);
        raw[13] = (byte) now.get(Calendar.SECOND);
        raw[14] = (byte) now.get(Calendar.MINUTE);
        raw[15] = (byte) now.get(Calendar.HOUR);
        raw[16] = (byte) now.get(Calendar.DAY_OF_MONTH);
        raw[17] = (byte) now.get(Calendar.MONTH);
        raw[18] = (byte) (year % 100);
        raw[19] = (byte) (year / 100);
        System.arraycopy(deviceId, 0, raw, 20, Math.min(6, deviceId.length));
        System.arraycopy(payload, 0, raw, HEADER, payload.length);
        return raw;
    }

    /** The six id bytes, lowest first, of a decimal appliance id (ByteUtils2.normalizeMac). */
    public static byte[] idBytes(String id) {
        long value = Long.parseLong(id);
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** The decimal id of six id bytes, lowest first (ByteUtils2.toDeviceId). */
    public static String idOf(byte[] bytes) {
        long id = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            id = (id << 8) | (bytes[i] & 0xFF);
        }
        return Long.toString(id);
    }
}
