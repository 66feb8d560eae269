/*
 * Stand-in hosts: the common part of the stand-in appliances (air conditioner, dehumidifier,
 * humidifier) that the app reaches through the cloud's appliance/transparent/send and on the LAN.
 * An appliance holds its identity (decimal id, 32-character serial number, type, hotspot SSID),
 * its Wi-Fi module state (hotspot mode, the router it was given) and answers "AA" frames:
 * [0] 0xAA, [1] length less one, [2] appliance type, [3..7] 0, [8] protocol version, [9] message
 * type, the body, and a checksum that makes bytes 1 to the end add up to 0. Bodies end with a
 * sequence number and the CRC-8 (reflected polynomial 0x8C, initial 0) of the bytes before it.
 * A 0xB5 body asks for the capability records {id low, id high, length, value}. The type byte of a
 * request is not checked (the app sends some queries with 0xAC to every appliance); replies carry
 * the appliance's own type.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Appliance {

    public final byte type;
    public final String sn;
    public volatile String id;
    public final byte[] mac;
    public final String ssid;
    public final String randomCode;
    public volatile short subType;
    public volatile byte protocol = 3;
    /** The Wi-Fi generation that discovery replies announce (2 selects the third-generation flow). */
    public volatile int udpVersion = 1;
    /** The version of the firmware the appliance runs, as the cloud's OTA service reports it. */
    public volatile String firmwareVersion = "1.0.5";

    /** False: the appliance answers nobody, neither on the LAN nor through the cloud. */
    public volatile boolean online = true;
    /** True while the Wi-Fi module runs its own hotspot, waiting to be configured. */
    public volatile boolean apMode;
    public volatile String routerSsid;
    public volatile String routerPassword;
    public volatile int routerSecurity;

    private int sequence;

    protected Appliance(byte type, String sn, String id) {
        if (sn.length() != 32) {
            throw new IllegalArgumentException("A serial number has 32 characters: " + sn);
        }
        this.type = type;
        this.sn = sn;
        this.id = id;
        this.mac = Arrays.copyOf(SdkCrypto.md5(sn.getBytes()), 6);
        this.ssid = String.format("net_%02x_%s", type & 0xFF, sn.substring(28));
        this.randomCode = SdkCrypto.hex(SdkCrypto.md5((sn + "random").getBytes()));
    }

    /**
     * A 32-character serial number of hex digits for the appliance type and a number: "0000",
     * the type, zeros, and the number in six digits.
     */
    public static String serial(byte type, int number) {
        return String.format("0000%02X%020d%06d", type & 0xFF, 0, number);
    }

    /** Back to the state of a new appliance: no id, its own hotspot, no router. */
    public synchronized void resetToFactory() {
        this.id = "0";
        this.apMode = true;
        this.routerSsid = null;
        this.routerPassword = null;
    }

    /** Reachable through the cloud: on, and joined to a router rather than running its hotspot. */
    public boolean cloudOnline() {
        return online && !apMode;
    }

    public String typeName() {
        return String.format("0x%02X", type & 0xFF);
    }

    /** The reply frame to a frame the app sent, or null when the frame is not one to answer. */
    public final synchronized byte[] handleFrame(byte[] frame) {
        if (!isValidFrame(frame)) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(frame, 10, frame.length - 1);
        if (body.length < 2 || (Crc8.of(body, body.length - 1) & 0xFF) != (body[body.length - 1] & 0xFF)) {
            return null;
        }
        byte msgType = frame[9];
        if (body[0] == (byte) 0xB5) {
            return framed(type, protocol, msgType, capabilities(body.length >= 5 && body[2] == 1 && body[3] == 1));
        }
        byte[] reply = answer(msgType, body);
        if (reply == null) {
            return null;
        }
        reply[reply.length - 2] = (byte) (sequence++);
        reply[reply.length - 1] = (byte) Crc8.of(reply, reply.length - 1);
        return framed(type, protocol, msgType, reply);
    }

    /**
     * The reply body to a body of this appliance's type; its last two bytes are left for the
     * sequence number and the CRC.
     */
    protected abstract byte[] answer(byte msgType, byte[] body);

    /** The capability records, each {id low, id high, length, value...}; second: the later ones. */
    protected abstract List<int[]> capabilityRecords(boolean second);

    /** Whether the first capability reply says that a second one follows. */
    protected boolean hasSecondCapabilities() {
        return false;
    }

    private byte[] capabilities(boolean second) {
        List<int[]> records = capabilityRecords(second);
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0xB5);
        bytes.add((byte) records.size());
        for (int[] record : records) {
            for (int value : record) {
                bytes.add((byte) value);
            }
        }
        byte[] body = new byte[bytes.size() + 2];
        for (int i = 0; i < bytes.size(); i++) {
            body[i] = bytes.get(i);
        }
        // The byte before the CRC says whether more records follow.
        body[body.length - 2] = (byte) (!second && hasSecondCapabilities() ? 1 : 0);
        body[body.length - 1] = (byte) Crc8.of(body, body.length - 1);
        return body;
    }

    static byte[] framed(byte type, byte protocol, byte msgType, byte[] body) {
        byte[] frame = new byte[10 + body.length + 1];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (frame.length - 1);
        frame[2] = type;
        frame[8] = protocol;
        frame[9] = msgType;
        System.arraycopy(body, 0, frame, 10, body.length);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    static boolean isValidFrame(byte[] frame) {
        if (frame == null || frame.length < 12 || frame[0] != (byte) 0xAA
                || (frame[1] & 0xFF) != frame.length - 1) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < frame.length; i++) {
            sum += frame[i];
        }
        return (sum & 0xFF) == 0;
    }

    static int bit(byte value, int bit) {
        return (value >> bit) & 1;
    }

    /** CRC-8, reflected polynomial 0x8C, initial value 0 (com.branoro.util.Utils.getCRC). */
    static final class Crc8 {
        static int of(byte[] data, int length) {
            int crc = 0;
            for (int i = 0; i < length; i++) {
                crc ^= data[i] & 0xFF;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
                }
            }
            return crc;
        }
    }
}
