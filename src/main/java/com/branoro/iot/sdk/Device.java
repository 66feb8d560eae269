/*
 * Serializable description of one device: its identity, name, type, protocol version and LAN and
 * WAN online flags, all held in public fields. Only deviceType has a setter, which normalises
 * two-character type codes, and toString prints every field for logging.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * 设备.
 */

public final class Device implements Serializable {

    /** 设备厂商码 */
    public String deviceEnterpriseCode = "0000";

    /** 设备SN */
    public String deviceSN;

    /** 设备DeviceID */
    public String deviceID;

    /** 设备名称 */
    public String deviceName;

    public String masterID;

    /** 设备内网SSID */
    public String deviceSSID;

    /** 设备类型 */
    public String deviceType;

    /**
     * 设备子类型.
     */
    public String deviceSubtype;

    /** 设备描述 */
    public String deviceDescription;

    /** 设备协议版本 */
    public String deviceProtocolVersion;

    /**
     * 是否局域网在线.
     */
    public boolean isLanOnline;

    /**
     * 是否互联网在线.
     */
    public boolean isWanOnline;

    /**
     * Two-character codes get a 0x prefix, so "1A" is stored as "0x1A". Null, empty or any other
     * length is stored unchanged, so "0x1A" (four characters) is not prefixed again. Assigning the
     * public field directly skips this step.
     */
    public final void setDeviceType(String deviceType) {
        if (deviceType != null && deviceType.length() == 2) {
            this.deviceType = "0x" + deviceType;
            return;
        }
        this.deviceType = deviceType;
    }

    @Override
    public final String toString() {
        return "Device{" +
                "deviceEnterpriseCode='" + deviceEnterpriseCode + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceSSID='" + deviceSSID + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceSubtype='" + deviceSubtype + '\'' +
                ", deviceProtocolVersion='" + deviceProtocolVersion + '\'' +
                ", isLanOnline=" + isLanOnline +
                ", isWanOnline=" + isWanOnline +
                ", deviceDescription='" + deviceDescription + '\'' +
                ", masterID='" + masterID + '\'' +
                '}';
    }

}
