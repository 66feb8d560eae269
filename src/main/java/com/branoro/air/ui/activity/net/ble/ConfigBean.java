package com.branoro.air.ui.activity.net.ble;

import com.branoro.air.ui.beans.Wifi;
import com.branoro.api.model.ApplianceInfo;

/**
 * State of one BLE network configuration: the device being configured, the home Wi-Fi it joins and
 * the appliance it became.
 */
public class ConfigBean {

    private String deviceName;
    private String deviceSSID;
    private String routerSSID;
    private String wifiPd;
    private Wifi homeWifi;
    private ApplianceInfo applianceInfo;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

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

    public void setHomeWifi(Wifi homeWifi) {
        this.homeWifi = homeWifi;
    }

    /**
     * Security capabilities of the home Wi-Fi, as its scan reported them; empty before it was seen.
     */
    public String getCapabilities() {
        return homeWifi == null || homeWifi.getScanResult() == null ? "" : homeWifi.getScanResult().capabilities;
    }

    /**
     * Frequency of the home Wi-Fi in MHz; 0 before it was seen.
     */
    public int getFrequency() {
        return homeWifi == null || homeWifi.getScanResult() == null ? 0 : homeWifi.getScanResult().frequency;
    }

    public ApplianceInfo getApplianceInfo() {
        return applianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        this.applianceInfo = applianceInfo;
    }

    @Override
    public String toString() {
        return "ConfigBean{deviceName=" + deviceName + ", deviceSSID=" + deviceSSID + ", routerSSID=" + routerSSID + ", homeWifi=" + homeWifi + "}";
    }
}
