/*
 * Drives Wi-Fi through WifiManager, using reflection to reach hidden platform calls when they
 * exist. Both connect entry points run under this object's lock, remove saved networks with the
 * same SSID, look up any saved configuration that remains, and pass everything to connectInternal.
 * connectInternal fills in a WifiConfiguration for the security type, then adds or updates it,
 * enables it, saves and reconnects. A scan result supplies the SSID and, through getSecurityType,
 * the security type, while a missing scan result marks the network hidden. Connect calls return a
 * network id, -1 when Wi-Fi is off or enabling fails, or -3 for an unsupported type.
 */
package com.branoro.iot.sdk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public final class WifiControllerImpl implements WifiController {

    /**
     * Application context, so neither the controller nor the receiver registered on it holds on to
     * a shorter-lived component.
     */
    private final Context context;

    /**
     * Hidden listener type found by initReflection; null when WifiManager has no member class of
     * that name.
     */
    private Class actionListenerClass;

    /**
     * Hidden connect method; when set, API 23 and later connect through connectReflect.
     */
    private Method connectMethod;

    /**
     * Null when getCurrentNetwork cannot be looked up, in which case getNetwork relies on
     * ConnectivityManager.
     */
    private Method getCurrentNetworkMethod;

    final WifiManager wifiManager;

    /**
     * Registered in the constructor for WIFI_STATE_CHANGED_ACTION broadcasts.
     */
    BroadcastReceiver receiver = new NetworkManager.NetworkReceiver();

    /**
     * The receiver is registered before the reflection lookup, and a failed lookup only leaves the
     * reflective fields null.
     */
    WifiControllerImpl(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);

        initReflection();
    }

    // Looks up the hidden WifiManager.ActionListener type and getCurrentNetwork() by reflection.
    private void initReflection() {
        // getClasses returns the public member classes, which are matched by simple name because
        // the hidden type cannot be named in source.
        Class[] classes = WifiManager.class.getClasses();
        for (Class cls : classes) {
            if (cls.getSimpleName().equals("ActionListener")) {
                actionListenerClass = cls;
                break;
            }
        }

        try {
            // getMethod throws when the method is absent; the catch leaves the field null instead
            // of failing construction.
            getCurrentNetworkMethod = WifiManager.class.getMethod("getCurrentNetwork");
            if (getCurrentNetworkMethod != null) {
                getCurrentNetworkMethod.setAccessible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    @Override
    public final boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    @Override
    public final boolean isConnected() {
        // True when Wi-Fi is on and associated with a network.
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no network is associated.
        return wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1;
    }

    @Override
    public final boolean startScan() {
        // Short-circuit evaluation means no scan is requested while Wi-Fi is off.
        return wifiManager.isWifiEnabled() && wifiManager.startScan();
    }

    @Override
    public final List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    @Override
    public final WifiInfo getConnectionInfo() {
        // Returns null while Wi-Fi is disabled instead of the manager's info.
        return wifiManager.isWifiEnabled() ? wifiManager.getConnectionInfo() : null;
    }

    /**
     * Network and getAllNetworks need API 21, which the TargetApi annotation records for lint.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Network getNetwork() {
        // Tries the reflective getCurrentNetwork first; a thrown error or a null result leads to
        // the fallback search below.
        Network network = null;
        if (getCurrentNetworkMethod != null) {
            try {
                network = (Network) getCurrentNetworkMethod.invoke(wifiManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Takes the first ConnectivityManager network whose info reports TYPE_WIFI, and returns
        // null when none does.
        if (network == null) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                Network[] networks = manager.getAllNetworks();
                for (Network n : networks) {
                    NetworkInfo info = manager.getNetworkInfo(n);
                    if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                        network = n;
                        break;
                    }
                }
            }
        }

        return network;
    }

    @Override
    public final int connectToSsid(String ssid, SecurityType type, Bundle extra) {
        // Locks the same monitor as the synchronized connectToScanResult, so two connect attempts
        // never interleave their remove, add and enable steps.
        synchronized (this) {
            if (!wifiManager.isWifiEnabled()) {
                return -1;
            }

            if (extra != null) {
                extra.getBoolean("reconnect", false);
            }
            removeConfiguredNetworks(ssid);

            ScanResult target = null;
            List<ScanResult> results = wifiManager.getScanResults();
            // Both sides are quoted before comparing, so a plain or already-quoted SSID matches a
            // scan entry in any letter case, for example a scan SSID MyNet against an input of
            // "mynet".
            String quoteSsid = quoteSsid(ssid);
            // Scan entries with empty SSIDs are skipped; with no match, target stays null and
            // connectInternal treats the network as hidden.
            if (results != null) for (ScanResult result : results) {
                if (!TextUtils.isEmpty(result.SSID)) {
                    String scanSsid = quoteSsid(result.SSID);
                    if (scanSsid.equalsIgnoreCase(quoteSsid)) {
                        target = result;
                        break;
                    }
                }
            }

            WifiConfiguration config = findConfiguredNetwork(ssid);
            return connectInternal(ssid, type, config, target, extra);
        }
    }

    @Override
    public final synchronized int connectToScanResult(ScanResult result, Bundle extra) {
        if (!wifiManager.isWifiEnabled()) {
            return -1;
        }

        if (extra != null) {
            extra.getBoolean("reconnect", false);
        }
        removeConfiguredNetworks(result.SSID);

        // Null or empty capabilities give a null type here.
        SecurityType type = getSecurityType(result.capabilities);
        WifiConfiguration config = findConfiguredNetwork(result.SSID);
        return connectInternal(result.SSID, type, config, result, extra);
    }

    /**
     * Returns the first saved configuration whose SSID equals the quoted SSID, ignoring case, or
     * null when none does.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        String quoteSsid = quoteSsid(ssid);
        for (WifiConfiguration config : configuredNetworks) {
            if (config.SSID != null && config.SSID.equalsIgnoreCase(quoteSsid)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Removes every saved configuration whose SSID equals the quoted SSID, ignoring case; because
     * the comparison starts from the quoted string, a null saved SSID simply fails to match.
     */
    private void removeConfiguredNetworks(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        String quoteSsid = quoteSsid(ssid);
        for (WifiConfiguration config : configuredNetworks) {
            if (quoteSsid.equalsIgnoreCase(config.SSID)) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    private int connectInternal(
            String targetSsid,
            WifiController.SecurityType type,
            WifiConfiguration configuredNetwork,
            ScanResult target,
            Bundle extra
    ) {
        // The password comes from the bundle's password key; with no bundle or no key it is empty,
        // which leaves WEP and PSK keys unset.
        String password = "";
        if (extra != null) {
            password = extra.getString("password", "");
        }

        // Reuses the saved configuration when one exists, so its networkId is updated in place;
        // otherwise a new one is started.
        WifiConfiguration config = configuredNetwork == null ? new WifiConfiguration() : configuredNetwork;
        // Without a scan match the network is flagged hidden so the platform probes for it by
        // SSID.
        if (target == null) {
            config.SSID = quoteSsid(targetSsid);
            config.hiddenSSID = true;
        } else {
            config.SSID = quoteSsid(target.SSID);
        }

        // EAP falls to the default case and returns -3 (type not supported), so only NONE, WEP
        // and PSK can connect.
        switch (type) {
            default: {
                return -3;
            }
            case SECURITY_TYPE_NONE: {
                // Bit 0 of allowedKeyManagement is KeyMgmt.NONE, which open networks and WEP both
                // use.
                config.allowedKeyManagement.set(0);
                break;
            }

            case SECURITY_TYPE_WEP: {
                config.allowedKeyManagement.set(0);
                // Auth algorithm bits 0 and 1 are OPEN and SHARED, so either WEP authentication
                // mode is allowed.
                config.allowedAuthAlgorithms.set(0);
                config.allowedAuthAlgorithms.set(1);
                if (password.length() == 0) {
                    break;
                }
                // Hex WEP keys of 10, 26 or 58 digits are passed raw, anything else as a quoted string.
                int keyLength = password.length();
                if (keyLength == 10 || keyLength == 26 || keyLength == 58) {
                    boolean isHex = password.matches("[0-9A-Fa-f]*");
                    if (isHex) {
                        config.wepKeys[0] = password;
                        break;
                    }
                }
                // For example abcde is stored as "abcde", while the 10 hex digits 0123456789 are
                // stored unquoted above.
                config.wepKeys[0] = '"' + password + '"';
                break;
            }

            case SECURITY_TYPE_PSK: {
                // Bit 1 of allowedKeyManagement is KeyMgmt.WPA_PSK.
                config.allowedKeyManagement.set(1);
                if (password.length() == 0) {
                    break;
                }
                // Exactly 64 hex digits are taken as a raw key and stored unquoted; any other
                // password, such as secret123, is treated as a passphrase and stored as
                // "secret123".
                if (password.matches("[0-9A-Fa-f]{64}")) {
                    config.preSharedKey = password;
                } else {
                    config.preSharedKey = '"' + password + '"';
                }
                break;
            }
        }

        // When the hidden connect method is set, API 23 and later take the reflective route
        // instead of add, enable, save and reconnect.
        if (connectMethod != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return connectReflect(config, configuredNetwork);
        }

        Logger.log("WifiMonitor", "Connect wifi normally : " + config.toString());
        if (configuredNetwork == null) {
            Logger.log("Add new wifi config");
            int id = wifiManager.addNetwork(config);
            // Only non-negative ids are accepted here; any failure falls through to -1.
            if (id >= 0 && wifiManager.enableNetwork(id, true)) {
                // enableNetwork with true also disables the other saved networks so this one is
                // chosen, and saving persists that before the reconnect.
                wifiManager.saveConfiguration();
                wifiManager.reconnect();
                return id;
            }
        } else {
            Logger.log("Update wifi config");
            // Success is judged by enableNetwork on the existing networkId, which is also the
            // value returned.
            wifiManager.updateNetwork(config);
            if (wifiManager.enableNetwork(config.networkId, true)) {
                wifiManager.saveConfiguration();
                wifiManager.reconnect();
                return config.networkId;
            }
        }
        return -1;
    }

    // Connects through the hidden connect(int, ActionListener) method with a proxied listener.
    private int connectReflect(WifiConfiguration targetConfig, WifiConfiguration configuredNetwork) {
        Logger.log("WifiMonitor", "Connect reflect wifi: " + targetConfig);
        // WifiConnectHandler receives the calls made on the proxied listener.
        WifiConnectHandler handler = new WifiConnectHandler(this);
        int networkId = targetConfig.networkId;
        if (configuredNetwork == null) {
            Logger.log("Add new wifi config");
            // A failed add gives addNetwork's negative id, which is passed to connect and returned
            // unchanged.
            networkId = wifiManager.addNetwork(targetConfig);
        } else {
            Logger.log("Update wifi config");
            wifiManager.updateNetwork(targetConfig);
        }
        try {
            // A dynamic proxy implements the hidden listener interface, which cannot be
            // implemented in source.
            Object proxy = Proxy.newProxyInstance(
                    actionListenerClass.getClassLoader(),
                    new Class[]{actionListenerClass},
                    handler
            );
            // Any reflective failure is printed and swallowed, so the network id is returned
            // whether or not the connect call ran.
            connectMethod.invoke(wifiManager, networkId, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkId;
    }

    @Override
    public final SecurityType getSecurityType(String capabilities) {
        if (!TextUtils.isEmpty(capabilities)) {
            capabilities = capabilities.toUpperCase();
            // After uppercasing, the WPA check also covers WPA2 and runs before the WEP check:
            // [WPA2-PSK-CCMP][ESS] gives PSK, [WPA2-EAP-CCMP] gives EAP, [WEP][ESS] gives WEP and
            // [ESS] gives NONE.
            if (capabilities.contains("WPA") || capabilities.contains("WPA2")) {
                if (capabilities.contains("EAP")) {
                    return SecurityType.SECURITY_TYPE_EAP;
                }
                return SecurityType.SECURITY_TYPE_PSK;
            } else {
                if (capabilities.contains("WEP")) {
                    return SecurityType.SECURITY_TYPE_WEP;
                }
                return SecurityType.SECURITY_TYPE_NONE;
            }
        }
        // Null or empty capabilities give null rather than a type.
        return null;
    }

    // Wraps the SSID in double quotes unless it already is.
    private static String quoteSsid(String ssid) {
        // For example MyNet becomes "MyNet", while "MyNet" is returned unchanged; ssid must not be
        // null.
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid :
                String.format("\"%s\"", ssid);
    }
}
