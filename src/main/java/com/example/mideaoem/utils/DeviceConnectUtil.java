package com.example.mideaoem.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.branoro.iot.sdk.openapi.common.MSmartConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's Wi-Fi as the device configuration sees it, and the names of device hotspots:
 * "net_" + type + "_" + the last four characters of the serial number, e.g. "net_ac_1234" for an
 * air conditioner (type 0xAC).
 */
public class DeviceConnectUtil {

    /**
     * getSSIDFromQRCode builds names with this prefix. isMideaAP also accepts names starting with
     * AP_PREFIX_OLD.
     */
    private static final String AP_PREFIX = "net_";
    private static final String AP_PREFIX_OLD = "midea";

    /**
     * The name of the Wi-Fi the phone is on, without quotes; "" when it is on none.
     */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // Having no Wi-Fi and having an unknown name both give "", so callers never get null.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // Android quotes names that decode as UTF-8, so "\"Home\"" becomes Home. The length check
        // keeps a lone quote character from reaching substring(1, 0), which would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The security of the current Wi-Fi as the last scan saw it (e.g. "[WPA2-PSK-CCMP][ESS]");
     * "" when it is not among the scan results.
     */
    public static String getCurrentSSIDCapability(Context context) {
        String ssid = getCurrentSSID(context);
        List<ScanResult> results = getWifiManager(context).getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Only the name is compared, so the first scanned network with that name wins.
                if (ssid.equals(result.SSID)) {
                    return result.capabilities;
                }
            }
        }
        return "";
    }

    /**
     * True when the name is a device's own hotspot.
     */
    public static boolean isMideaAP(String ssid) {
        // This is a prefix match only, and null gives false.
        return ssid != null && (ssid.startsWith(AP_PREFIX) || ssid.startsWith(AP_PREFIX_OLD));
    }

    /**
     * True when the phone is on a Wi-Fi in the 5 GHz band, which the devices cannot join.
     */
    public static boolean isWifi5G(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        return info != null && isWifi5G(info.getFrequency());
    }

    /**
     * True for a channel frequency (MHz) in the 5 GHz band.
     */
    public static boolean isWifi5G(int frequency) {
        // Both bounds are exclusive, so 4900 and 5900 count as not 5 GHz. The 2.4 GHz channels,
        // 2412 to 2484 MHz, give false.
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * The device type of a hotspot name: "net_ac_1234" gives "0xAC"; null for another name.
     */
    public static String getDeviceTypeFromSSID(String ssid) {
        if (ssid == null) {
            return null;
        }
        // A name with more or fewer underscores gives null, e.g. "net_ac_12_34". The prefix itself
        // is not checked, so "foo_ac_1" also gives "0xAC".
        String[] parts = ssid.split("_");
        if (parts.length != 3) {
            return null;
        }
        return "0x" + parts[1].toUpperCase();
    }

    /**
     * The hotspot name of the device a QR code describes, from its parameters type (e.g. "0xAC")
     * and tsn (the serial number); "" when one of them is missing.
     */
    public static String getSSIDFromQRCode(String qrCode) {
        Map<String, String> params = parseQuery(qrCode);
        String type = params.get("type");
        String sn = params.get("tsn");
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(sn)) {
            return "";
        }
        // Both case forms of 0x are dropped and the rest is lowercased. For example, type "0xAC"
        // with tsn "000012345678" gives "net_ac_5678".
        if (type.startsWith("0x") || type.startsWith("0X")) {
            type = type.substring(2);
        }
        // A serial number of four characters or fewer is used whole.
        return AP_PREFIX + type.toLowerCase() + "_" + (sn.length() > 4 ? sn.substring(sn.length() - 4) : sn);
    }

    /**
     * The configuration a QR code asks for by its parameter mode: 1 the multicast one, 0 the
     * access point one; any other code is unknown.
     */
    public static int getConfigureTypeByQRCode(String qrCode) {
        String mode = parseQuery(qrCode).get("mode");
        // The three-digit forms are accepted beside the single digit. Any other value, or no mode
        // at all, gives CONFIGURE_TYPE_UNKNOWN.
        if ("1".equals(mode) || "001".equals(mode)) {
            return MSmartConstant.CONFIGURE_TYPE_ONE_MSC;
        } else if ("0".equals(mode) || "000".equals(mode)) {
            return MSmartConstant.CONFIGURE_TYPE_ONE_AP;
        }
        return MSmartConstant.CONFIGURE_TYPE_UNKNOWN;
    }

    /**
     * Shows a configuration hint, which may hold simple HTML (bold, line breaks).
     */
    public static void showConfigTip(Context context, TextView textView, int resId) {
        textView.setText(Html.fromHtml(context.getString(resId)));
    }

    private static WifiManager getWifiManager(Context context) {
        // The application context is used so the service is not tied to the caller's Activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        // Everything up to the first '?' is ignored, and a URL without one gives no parameters.
        int begin = url.indexOf('?');
        if (begin == -1) {
            return params;
        }
        for (String pair : url.substring(begin + 1).split("&")) {
            // Only the first '=' splits, so values may hold '='. A key without '=' maps to "".
            // Values are not URL-decoded, and a repeated key keeps its last value.
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length == 2 ? kv[1] : "");
        }
        return params;
    }
}
