/*
 * A plain holder with a getter and a setter per field and no checks: the strings start null and
 * the ints at 0 until a setter runs, and nothing here validates or clears them.
 */
package com.branoro.air.ui.config.fragment;

/**
 * What the network configuration of a new appliance needs: the appliance's Wi-Fi (SSID, type and
 * sub-type), the router's SSID, password and security, the configuration type and the QR code it
 * came from.
 */
public class DeviceConfigBean {

    private String deviceSSID;
    private String routerSSID;
    private String wifiPd;
    /**
     * The type is a string while the sub-type is an int, so the two are compared differently:
     * equals for one, == for the other.
     */
    private String deviceType;
    private int deviceSubType;
    private String capabilities;
    /**
     * As with deviceSubType, the default 0 looks the same as a configuration type set to 0.
     */
    private int configType;
    /**
     * Its accessors are getQRCode and setQRCode, with an upper-case Q.
     */
    private String qRCode;

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getWifiPd() {
        return wifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.wifiPd = wifiPd;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getQRCode() {
        return qRCode;
    }

    public void setQRCode(String qRCode) {
        this.qRCode = qRCode;
    }
}
