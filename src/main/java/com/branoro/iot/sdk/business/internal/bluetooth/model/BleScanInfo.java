package com.branoro.iot.sdk.business.internal.bluetooth.model;

/**
 * A device found by the BLE scan of MSmartUserDeviceManager.startScan: its advertised name,
 * address and signal strength. The device type and the last four digits of its serial number are
 * read from a name of the form "net_&lt;type&gt;_&lt;last four&gt;", the name the devices' access
 * points carry; a device with another name is not configurable.
 */
public class BleScanInfo {

    public int rssi;
    private String name;
    private String mac;
    private String deviceType;
    private String lastFourForSn;
    private boolean configable;

    public BleScanInfo(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        if (name != null) {
            // split drops trailing empty strings, so "net_ac_" gives two parts and is not
            // configurable; "net_ac_12_34" gives four parts and is not configurable either.
            String[] parts = name.split("_");
            if (parts.length == 3 && "net".equalsIgnoreCase(parts[0]) && !parts[1].isEmpty() && !parts[2].isEmpty()) {
                // The type is upper-cased, so "net_ac_1a2b" gives type "AC" and last four "1a2b";
                // the suffix keeps its case and its length is not checked.
                deviceType = parts[1].toUpperCase();
                lastFourForSn = parts[2];
                configable = true;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLastFourForSn() {
        return lastFourForSn;
    }

    /**
     * The advertisement carries no protocol version that this SDK reads.
     */
    public int getProVersion() {
        return 0;
    }

    /**
     * A device that still advertises its access-point name has not been configured.
     */
    public boolean isConfiged() {
        return false;
    }

    public boolean isConfigable() {
        return configable;
    }

    @Override
    public String toString() {
        return "BleScanInfo{name=" + name + ", mac=" + mac + ", rssi=" + rssi + ", deviceType=" + deviceType + ", lastFourForSn=" + lastFourForSn + "}";
    }
}
