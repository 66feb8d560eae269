package com.branoro.iot.sdk;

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
}
