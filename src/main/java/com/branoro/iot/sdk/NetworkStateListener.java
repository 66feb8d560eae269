/*
 * Callback contract for network connection, disconnection and loss events.
 */
package com.branoro.iot.sdk;

import android.net.NetworkInfo;

public interface NetworkStateListener {

    void onNetworkConnected(NetworkInfo info);

    void onNetworkDisconnected(NetworkInfo disconnectedNetInfo);

    void onNetworkLost();
}
