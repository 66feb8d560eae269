/*
 * String helpers that derive a device code and a key from a serial number or an underscore-split
 * name, read a type code from an SSID, strip quotes from an SSID and test for the main thread.
 */
package com.branoro.iot.sdk;

import android.os.Looper;
import android.text.TextUtils;

public final class WifiSsidUtils {

    /**
     * 根据设备 sn 生成设备编码
     *
     * @param sn              设备 sn
     * @param hardwareVersion 为空时取 sn 的第 4~6 位
     * @return 设备编码
     */
    public static String buildDeviceCode(String sn, String hardwareVersion) {
        StringBuilder deviceNd = new StringBuilder("");
        if (TextUtils.isEmpty(sn)) {
            deviceNd.append("000000000000");
        } else {
            // When hardwareVersion is empty, sn must have at least 6 characters, because its
            // characters 4 and 5 are used.
            hardwareVersion = TextUtils.isEmpty(hardwareVersion) ? sn.substring(4, 6) : hardwareVersion;
            // The code is the hex of the four bytes of sn.hashCode(), then the version with any 0x
            // removed (0x1A becomes 1A), then a fixed FF. An empty sn gives twelve zeros.
            String temp = ByteUtils2.bytesToHex(ByteUtils2.intToBytes(sn.hashCode()));
            String ver = hardwareVersion.replace("0x", "");
            deviceNd.append(temp); // 四字节int的十六进制
            deviceNd.append(ver);
            deviceNd.append("FF");
        }
        return deviceNd.toString();
    }

    /**
     * 根据 sn 或 mac 生成 key
     *
     * @param businessCode 不为空时替代从 sn/mac 中解析出的类型
     * @param sn           设备 sn
     * @param mac          sn 为空时使用
     * @return key，无法解析时为 null
     */
    public static String buildDeviceKey(String businessCode, String sn, String mac) {
        String key;
        // With an sn, the key is its characters 4 and 5 (or businessCode), followed by the four
        // characters ending four before its end; for a 20-character sn these are characters 12 to
        // 15. sn needs at least 8 characters.
        if (!TextUtils.isEmpty(sn)) {
            String ssidStr = sn.substring(4, 6);
            key = String.format("%s%s", TextUtils.isEmpty(businessCode) ? ssidStr : businessCode,
                    sn.substring(sn.length() - 8, sn.length() - 4));
        } else {
            // Without an sn, mac must split on underscores into exactly three parts; for example,
            // a_B1_9z1234 gives B1 and the key B11234, while any other shape gives null.
            // businessCode replaces the part only when one is found.
            String ssidStr = extractSsidSegment(mac);
            if (!TextUtils.isEmpty(ssidStr)) {
                ssidStr = TextUtils.isEmpty(businessCode) ? ssidStr : businessCode;
                key = String.format("%s%s", ssidStr, mac.substring(mac.length() - 4, mac.length()));
            } else {
                // 其他热点直接返回 null 即可
                key = null;
            }
        }

        return key;
    }

    /**
     * 解析SSID中设备类型
     *
     * @param ssid 热点名称
     * @return 以 0x 开头的设备类型，无法解析时为 null
     */
    public static String parseSsidCode(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("SSID is null");
        }

        // Names starting with the fixed prefix take characters 6 and 7 as the type. Other names
        // use the middle part of a three-part underscore split, so x_C3_y gives 0xC3.
        if (ssid.startsWith("midea")) {
            return "0x" + ssid.substring(6, 8);
        } else {
            String ssidStr = extractSsidSegment(ssid);
            if (!TextUtils.isEmpty(ssidStr)) {
                return "0x" + ssidStr;
            } else {
                // 其他热点直接返回 null 即可
                return null;
            }
        }
    }

    private static String extractSsidSegment(String ssid) {
        String ssidStr = null;
        if (!TextUtils.isEmpty(ssid)) {
            String[] ssidArray = ssid.split("_");
            // Exactly three parts are required, so x_y and x_y_z_w give null. split drops trailing
            // empty parts, so a_b_ also gives null.
            if (ssidArray.length == 3) {
                ssidStr = ssidArray[1];
            }
        }
        return ssidStr;
    }

    /**
     * True only when called on the thread of the application's main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Removes one pair of surrounding double quotes, so "Home" in quotes becomes Home; null, empty
     * or unquoted input comes back unchanged.
     */
    public static String stripQuotes(String sid) {
        if (!TextUtils.isEmpty(sid)
                && sid.startsWith("\"") && sid.endsWith("\"")) {
            return sid.substring(1, sid.length() - 1);
        }
        return sid;
    }
}
