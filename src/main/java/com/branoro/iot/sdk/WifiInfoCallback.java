/*
 * Single-method callback that receives a WifiInfo object.
 */
package com.branoro.iot.sdk;

import android.net.wifi.WifiInfo;

public interface WifiInfoCallback {
    void onWifiInfoReceived(WifiInfo info);
}
