/*
 * Maps device kinds to display colors, Wi-Fi SSID prefixes and an air-device check. Each kind
 * appears both as a hex-style code string (AIRC, HUMI and so on) and as a short numeric tag
 * (AIRC_TAG and so on). The SSID and air-device lookups accept either form, but the color lookup
 * takes tags only. The byte constants carry the same hex values as the matching code strings.
 */
package com.branoro.ai.aircondition.beans;

public class DeviceType {

    public static final int AIRC_COLOR = 0xFF3399FF;
    public static final int AIRP_COLOR = 0xFF8080E8;
    public static final int HUMI_COLOR = 0xFF66C646;
    public static final int DEHU_COLOR = 0xFFFF872E;
    public static final int FAN_COLOR = 0xFF3399FF;
    public static final int OFFLINE_COLOR = 0xFFC8C7CC;

    public static final byte AIRC_BYTE = (byte) 0xAC;
    public static final byte AIRP_BYTE = (byte) 0xFC;
    public static final byte HUMI_BYTE = (byte) 0xFD;
    public static final byte DEHU_BYTE = (byte) 0xA1;

    public static final String AIRC = "0xAC";
    public static final String AIRP = "0xFC";
    public static final String FAN = "0xFA";
    public static final String DEHU = "0xA1";
    public static final String HUMI = "0xFD";
    /**
     * RUTE shares the text "6" with ABOX_TAG, and BRAC shares "7" with SOCT_TAG, so a string check
     * cannot tell these pairs apart.
     */
    public static final String RUTE = "6";
    public static final String BRAC = "7";
    public static final String SOCT = "0xAF";
    public static final String ABOX = "0xAD";

    public static final String AIRC_TAG = "1";
    public static final String AIRP_TAG = "2";
    public static final String HUMI_TAG = "3";
    public static final String DEHU_TAG = "4";
    public static final String FAN_TAG = "5";
    public static final String RUTE_TAG = "101";
    public static final String BRAC_TAG = "102";
    public static final String ABOX_TAG = "6";
    public static final String SOCT_TAG = "7";

    /**
     * 用于区分设备SSID字头
     */
    public static String getDeviceSSIDType(String isAirCondition) {
        // Calls equals on the argument, so null throws NullPointerException. The tag and the hex
        // code both match: "4" or "0xA1" gives "net_a1_XXXX". Types without a branch, such as "2"
        // or "0xFC", return an empty string.
        if (isAirCondition.equals("1") || isAirCondition.equals(DeviceType.AIRC)) {
            return "net_ac_XXXX";
        } else if (isAirCondition.equals("3") || isAirCondition.equals(DeviceType.HUMI)) {
            return "net_fd_XXXX";
        } else if (isAirCondition.equals("6") || isAirCondition.equals(DeviceType.ABOX)) {
            return "net_ad_XXXX";
        } else if (isAirCondition.equals("4") || isAirCondition.equals(DeviceType.DEHU)) {
            return "net_a1_XXXX";
        }
        return "";
    }

    public static boolean isAirDevice(String deviceType) {
        // Compares constant-first, so null returns false. RUTE_TAG and BRAC_TAG ("101" and "102")
        // are not listed, yet "6" and "7" still match through ABOX_TAG and SOCT_TAG.
        return DeviceType.AIRC.equals(deviceType) ||
                DeviceType.AIRP.equals(deviceType) ||
                DeviceType.DEHU.equals(deviceType) ||
                DeviceType.HUMI.equals(deviceType) ||
                DeviceType.FAN.equals(deviceType) ||
                DeviceType.ABOX.equals(deviceType) ||
                DeviceType.SOCT.equals(deviceType) ||
                DeviceType.AIRC_TAG.equals(deviceType) ||
                DeviceType.AIRP_TAG.equals(deviceType) ||
                DeviceType.DEHU_TAG.equals(deviceType) ||
                DeviceType.HUMI_TAG.equals(deviceType) ||
                DeviceType.FAN_TAG.equals(deviceType) ||
                DeviceType.ABOX_TAG.equals(deviceType) ||
                DeviceType.SOCT_TAG.equals(deviceType);
    }

    public static int getDevicTypeColor(String deviceType) {
        // Only numeric tags match; a hex code such as "0xAC", or any unlisted tag, falls to the
        // AIRC_COLOR default. A switch on a null String throws NullPointerException. FAN_COLOR
        // equals AIRC_COLOR, so tags "1" and "5" get the same color.
        switch (deviceType) {
            case DeviceType.AIRC_TAG:
                return DeviceType.AIRC_COLOR;
            case DeviceType.AIRP_TAG:
                return DeviceType.AIRP_COLOR;
            case DeviceType.HUMI_TAG:
                return DeviceType.HUMI_COLOR;
            case DeviceType.DEHU_TAG:
                return DeviceType.DEHU_COLOR;
            case DeviceType.FAN_TAG:
                return DeviceType.FAN_COLOR;
        }
        return DeviceType.AIRC_COLOR;
    }

    public static final String STATUS_OFFLINE = "0";
    public static final String STATUS_ONLINE = "1";
    public static final String KEY_TYPE = "deviceType";
    public static final String KEY_SUB_TYPE = "deviceSubType";

    public static final int AIRC_SUB_TYPE_SPLIT_AC = 1;     // 分体机
    public static final int AIRC_SUB_TYPE_PORTABLE_AC = 2;  // 移动机
    public static final int AIRC_SUB_TYPE_WINDOW_AC = 3;    // 窗机
    public static final int AIRC_SUB_TYPE_CASSETTE = 4;     // 吸顶机
}
