package com.branoro.iot.sdk;

import java.nio.charset.StandardCharsets;

/**
 * 该对象表示SSID/密码Payload。
 */
public final class ConfigPayload extends Payload {

    /**
     * 无线网络SSID。
     */
    public String ssid;

    /**
     * 无线网络密码。
     */
    public String password;

    /**
     * 无线网络安全模式。
     */
    public byte security;

    /**
     * Instantiates a new Config payload.
     *
     * @param ssid     the ssid
     * @param password the password
     * @param security the security
     */
    public ConfigPayload(String ssid, String password, byte security) {
        this.ssid = ssid;
        this.password = password;
        this.security = security;
    }

    /**
     * Layout: SSID length, SSID (UTF-8), password length, password (UTF-8), security byte.
     */
    public final byte[] toBytes() {
        byte[] ssidBytes = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[ssidBytes.length + passwordBytes.length + 3];
        data[0] = (byte) ssidBytes.length;
        System.arraycopy(ssidBytes, 0, data, 1, ssidBytes.length);
        data[1 + ssidBytes.length] = (byte) passwordBytes.length;
        System.arraycopy(passwordBytes, 0, data, 2 + ssidBytes.length, passwordBytes.length);
        data[data.length - 1] = security;
        return data;
    }
}
