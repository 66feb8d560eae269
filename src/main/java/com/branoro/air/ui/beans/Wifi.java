/*
 * Wraps one ScanResult; toString gives its SSID, or an empty string while none is set, so anything
 * printing it shows the network name.
 */
package com.branoro.air.ui.beans;

import android.net.wifi.ScanResult;

/**
 * A Wi-Fi network found by a scan.
 */
public class Wifi {

    private ScanResult scanResult;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public String toString() {
        return scanResult == null ? "" : scanResult.SSID;
    }
}
