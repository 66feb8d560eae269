/*
 * Defines Wi-Fi control: checking and enabling the radio, scanning, reading the current connection
 * and network, sorting a scan's capabilities string into a SecurityType, and connecting by SSID or
 * by scan result, each connect returning an int.
 */
package com.branoro.iot.sdk;

import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import java.util.List;

public interface WifiController {

    enum SecurityType {
        SECURITY_TYPE_NONE,

        SECURITY_TYPE_WEP,

        SECURITY_TYPE_PSK,

        SECURITY_TYPE_EAP
    }

    SecurityType getSecurityType(String capabilities);

    boolean isWifiEnabled();

    boolean enableWifi();

    boolean isConnected();

    boolean startScan();

    List<ScanResult> getScanResults();

    WifiInfo getConnectionInfo();

    Network getNetwork();

    int connectToSsid(String ssid, SecurityType type, Bundle extra);

    int connectToScanResult(ScanResult result, Bundle extra);
}
