/*
 * Passes NetworkManager callbacks into the monitor's flags. A Wi-Fi or Ethernet connection sets
 * networkConnected and starts the scanner when monitoring has started and the app is resumed.
 * onNetworkDisconnected re-checks the info it is given: if that still describes Wi-Fi or Ethernet,
 * it behaves like a connect; otherwise it clears the flag and stops the scanner. onNetworkLost
 * clears only the flag.
 */
package com.branoro.iot.sdk;

import android.net.NetworkInfo;

final class NetworkChangeListener implements NetworkStateListener {
    final ForegroundNetworkMonitor monitor;

    NetworkChangeListener(ForegroundNetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onNetworkConnected(NetworkInfo info) {
        // A connection of another type, such as mobile data, leaves the flags and the scanner
        // unchanged.
        if (ForegroundNetworkMonitor.isNetworkConnected(info)) {
            this.monitor.networkConnected = true;
            if (this.monitor.started && this.monitor.activityResumed) {
                DeviceScanner.getInstance().start();
            }
        }
    }

    @Override
    public final void onNetworkDisconnected(NetworkInfo info) {
        if (ForegroundNetworkMonitor.isNetworkConnected(info)) {
            this.monitor.networkConnected = true;
            if (this.monitor.started && this.monitor.activityResumed) {
                DeviceScanner.getInstance().start();
            }
        } else {
            this.monitor.networkConnected = false;
            DeviceScanner.getInstance().stop();
        }
    }

    @Override
    public final void onNetworkLost() {
        this.monitor.networkConnected = false;
    }
}
