package com.branoro.iot.sdk;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Byte, hex, Base64 and map helpers. Multi-byte numbers are big-endian: the byte order of the
 * 5A5A packet header fields (length, message type, session id).
 */
public final class ByteUtils2 {

    private ByteUtils2() {
    }

    /**
     * Lower-case hex, two characters a byte; null for a null or empty array.
     */
    public static String toHex(byte[] data) {
        return HexUtil.toHex(data);
    }

    /**
     * Upper-case hex, two characters a byte, as device types are written ("AC").
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF keeps a negative byte as two hex digits; for example, (byte) -1
            // gives FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Each int contributes only its low byte, so 0x1FF gives FF. A null array throws.
     */
    public static String toHexString(int[] data) {
        StringBuilder sb = new StringBuilder();
        for (int value : data) {
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] data) {
        return toHexString(data);
    }

    /**
     * The bytes as hex text, for a protocol script or a log line; "null" for null.
     */
    public static String bytesToString(byte[] data) {
        return data == null ? "null" : toHex(data);
    }

    public static String arrayToString(byte[] data) {
        return Arrays.toString(data);
    }

    public static String arrayToString(int[] data) {
        return Arrays.toString(data);
    }

    /**
     * Hex text to bytes; separators ':' and '-' and a leading "0x" are ignored. Null or empty
     * text gives null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Separators are stripped before the prefix check, so "0x5a:5a" also gives 5a 5a.
        hex = hex.replace(":", "").replace("-", "").trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        return HexUtil.fromHex(hex);
    }

    public static byte[] fromHex(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] fromHexString(String hex) {
        return hexToBytes(hex);
    }

    /**
     * Hex bytes separated by the given separator, e.g. "5a,5a,01".
     */
    public static byte[] parseHexBytes(String text, String separator) {
        if (text == null) {
            return null;
        }
        // separator is a regular expression, as String.split takes it. An empty text gives one
        // empty part, which fails to parse.
        String[] parts = text.split(separator);
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Only a lower-case "0x" is removed here. A value above ff is cut to its low byte, so
            // "1ff" gives ff.
            result[i] = (byte) Integer.parseInt(parts[i].trim().replace("0x", ""), 16);
        }
        return result;
    }

    /**
     * Hex text to one unsigned value a byte.
     */
    public static int[] parse(String hex) {
        byte[] bytes = hexToBytes(hex);
        if (bytes == null) {
            // When hexToBytes gives null, the result is an empty array, not null.
            return new int[0];
        }
        int[] result = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i] & 0xFF;
        }
        return result;
    }

    public static byte[] toBytes(int[] values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value keeps only its low byte, so 256 becomes 0.
            result[i] = (byte) values[i];
        }
        return result;
    }

    public static byte[] shortToBytes(short value) {
        // The bytes are big-endian: 0x1234 gives 12 34.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * The low two bytes of value, as a two-byte field such as the product id takes them.
     */
    public static byte[] fromInt(int value) {
        // For example, 70000 (0x11170) keeps 0x1170 and gives 11 70.
        return shortToBytes((short) value);
    }

    public static short bytesToShort(byte[] data) {
        // Reads the first two bytes big-endian; an array shorter than two throws.
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }

    public static int bytesToInt(byte[] data) {
        int value = 0;
        // At most the first four bytes count, and an empty array gives 0.
        for (int i = 0; i < data.length && i < 4; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * A MAC address or a device id as 12 lower-case hex characters. A MAC may carry ':' or '-'
     * separators; a decimal device id becomes its six bytes, lowest first (see toDeviceId).
     */
    public static String normalizeMac(String mac) {
        if (mac == null) {
            return null;
        }
        String plain = mac.replace(":", "").replace("-", "").trim().toLowerCase();
        // A 12-character digit string is taken as a MAC, any other digit string as a decimal id.
        // An id too large for a long throws.
        if (plain.length() != 12 && plain.length() > 0 && DigitsChecker.isDigits(plain)) {
            long id = Long.parseLong(plain);
            byte[] bytes = new byte[6];
            for (int i = 0; i < 6; i++) {
                // The lowest byte comes first: 513 gives 010200000000. Only the low six bytes of
                // the id are kept.
                bytes[i] = (byte) (id >> (8 * i));
            }
            return toHex(bytes);
        }
        // Any other value is returned only stripped of separators and lower-cased, whatever its
        // length.
        return plain;
    }

    public static byte[] macToBytes(String mac) {
        byte[] bytes = hexToBytes(normalizeMac(mac));
        // The result is never null; no bytes gives an empty array.
        return bytes == null ? new byte[0] : bytes;
    }

    /**
     * Six device-id bytes in hex (lowest byte first) to the decimal id the cloud uses.
     */
    public static String toDeviceId(String hex) {
        byte[] bytes = hexToBytes(hex);
        long id = 0;
        // The bytes are folded from the last, because the first holds the lowest byte. Null hex
        // throws, and more than eight bytes overflow the long.
        for (int i = bytes.length - 1; i >= 0; i--) {
            id = (id << 8) | (bytes[i] & 0xFF);
        }
        return Long.toString(id);
    }

    public static String toBase64(byte[] data) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] fromBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * GZIP of the UTF-8 text, in Base64.
     */
    public static String compress(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes("UTF-8"));
            // close() finishes the GZIP stream, so the trailer has to be written before the bytes
            // are read out.
            gzip.close();
            return toBase64(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the plain text is returned, which the caller cannot tell apart from a
            // compressed result by its type.
            return text;
        }
    }

    /**
     * The top-level fields of a JSON object, sorted by key.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        // TreeMap sorts the keys, and the values are kept exactly as json.get returns them.
        Map<String, Object> map = new TreeMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        return toMap(json);
    }

    /**
     * "k=v" pairs in the map's order, joined by the separator.
     */
    public static String join(Map<String, Object> map, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The separator goes only between pairs, so an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
