/*
 * Keeps one process-wide holder of the phone's connectivity service and Wi-Fi controller, both
 * filled in by init, and passes system broadcasts on to registered listeners. init registers a
 * NetworkReceiver on the application context. Each connectivity broadcast becomes onNetworkLost,
 * onNetworkConnected or onNetworkDisconnected for every NetworkStateListener. Each Wi-Fi
 * network-state broadcast hands the controller's current connection info to every
 * WifiInfoCallback. Until init runs, the getters return null and Connectivity reports not ready.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Wi-Fi and connectivity state of the phone: the Wi-Fi controller, the active network, and the
 * listeners told of connectivity changes (NetworkStateListener) and of Wi-Fi connection changes
 * (WifiInfoCallback).
 */
public final class NetworkManager {

    /**
     * Built eagerly, and the constructor is private, so NetworkReceiver reaches the same listener
     * sets through getInstance.
     */
    private static final NetworkManager instance = new NetworkManager();

    /**
     * Copy-on-write sets let onReceive iterate a snapshot while other threads add or remove
     * listeners, and adding a listener twice keeps one entry.
     */
    public final Set<NetworkStateListener> listeners = new CopyOnWriteArraySet<>();

    public final Set<WifiInfoCallback> wifiInfoListeners = new CopyOnWriteArraySet<>();

    /**
     * Doubles as the flag that init has run; volatile so threads outside the init lock see it once
     * it is set.
     */
    private volatile WifiControllerImpl wifiController;

    private volatile ConnectivityManager connectivityManager;

    private final Connectivity connectivity = new Connectivity();

    public static NetworkManager getInstance() {
        return instance;
    }

    private NetworkManager() {
    }

    /**
     * Runs once; later calls keep the first context.
     */
    public final synchronized void init(Context context) {
        if (wifiController != null) {
            return;
        }
        // The application context outlives any Activity passed in, so the receiver and the
        // services stay bound to the process.
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Assigned after connectivityManager, so a thread that sees a non-null controller also
        // sees the connectivity service.
        wifiController = new WifiControllerImpl(appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        appContext.registerReceiver(new NetworkReceiver(), filter);
    }

    /**
     * This getter and the next two return the same controller, which is null before init.
     */
    public final WifiController getWifiHelper() {
        return wifiController;
    }

    public final WifiController getWifiState() {
        return wifiController;
    }

    public final WifiController getNetworkStatus() {
        return wifiController;
    }

    public final Connectivity getConnectivity() {
        return connectivity;
    }

    public final Connectivity getConnectivityHelper() {
        return connectivity;
    }

    public final NetworkInfo getActiveNetworkInfo() {
        // Null both before init and when the system reports no active network.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The devices met on the LAN's secure channel.
     */
    public final DeviceManager2 getDeviceCache() {
        return DeviceManager2.getInstance();
    }

    public final void addListener(NetworkStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final void registerListener(NetworkStateListener listener) {
        addListener(listener);
    }

    public final void removeWifiInfoListener(WifiInfoCallback listener) {
        if (listener != null) {
            wifiInfoListeners.remove(listener);
        }
    }

    /**
     * The phone's active network.
     */
    public final class Connectivity {

        public final Network getActiveNetwork() {
            return connectivityManager == null ? null : connectivityManager.getActiveNetwork();
        }

        /**
         * True when a network is connected.
         */
        public final boolean isReady() {
            // A network that is only connecting, or no network at all, gives false.
            NetworkInfo info = getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    /**
     * Tells the listeners of connectivity changes, and the Wi-Fi info listeners of Wi-Fi state and
     * connection changes.
     */
    static final class NetworkReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            NetworkManager manager = NetworkManager.getInstance();
            // The filter holds only two actions, so anything other than the connectivity action is
            // the Wi-Fi network-state change.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo active = manager.getActiveNetworkInfo();
                for (NetworkStateListener listener : manager.listeners) {
                    // The no-connectivity extra takes precedence; otherwise a connected active
                    // network gives onNetworkConnected, and anything else, including null info,
                    // gives onNetworkDisconnected.
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        listener.onNetworkLost();
                    } else if (active != null && active.isConnected()) {
                        listener.onNetworkConnected(active);
                    } else {
                        listener.onNetworkDisconnected(active);
                    }
                }
            } else if (manager.wifiController != null) {
                for (WifiInfoCallback listener : manager.wifiInfoListeners) {
                    // getConnectionInfo is called again for each listener rather than once per
                    // broadcast.
                    listener.onWifiInfoReceived(manager.wifiController.getConnectionInfo());
                }
            }
        }
    }
}
