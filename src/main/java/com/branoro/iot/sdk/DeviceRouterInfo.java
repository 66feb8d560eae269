/*
 * Holds device identity, type, SSID, family ID and router BSSID, plus package-private token and
 * sign fields.
 */
package com.branoro.iot.sdk;

public final class DeviceRouterInfo extends ConfigParams {
    String token;
    String sign;
    public String deviceId;
    public String deviceType;
    public String deviceSSID;
    public String familyId;
    public String routerBssid;

}
