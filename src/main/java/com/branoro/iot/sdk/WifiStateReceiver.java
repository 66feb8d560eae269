/*
 * Broadcast receiver for EnableWifiTask: while the task is enabling, it completes the task when
 * the Wi-Fi state broadcast reports ENABLED.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver {

    final EnableWifiTask owner;

    WifiStateReceiver(EnableWifiTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.owner.enabling) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra yields -1, which never equals WIFI_STATE_ENABLED, so such
                // broadcasts are ignored.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (WifiManager.WIFI_STATE_ENABLED == state) {
                    // Dropping the pending timeout and clearing enabling first stops the timeout
                    // error and later broadcasts from reporting again.
                    this.owner.handler.removeMessages(1);
                    this.owner.enabling = false;
                    this.owner.notifySuccess();
                }
            }
        }
    }


}
