/*
 * Base for the configuration flows: it holds the caller's step callback, the current state as one
 * of the ConfigState integers, a main-thread handler for posting results, and the device-type DAO
 * fetched at construction. Subclasses implement start, stop and isSupported, and use buildError to
 * make error messages. The inner ConfigSession gathers diagnostics for a run, namely broadcast
 * devices seen during steps other than the device searches, Wi-Fi connection details and
 * access-point scan results. All of these go into a JSON report that subclasses can attach to
 * uploaded error parameters.
 */
package com.branoro.iot.sdk;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DeviceConfigTask implements SdkErrorCode {
    protected DeviceTypeDao appConfig;
    protected volatile MSmartStepDataCallback<Bundle> callback;
    /**
     * Set by subclasses (3 for the LAN task); ConfigSession checks for 1 to decide whether a
     * router-search record includes AP scan results.
     */
    protected int configType;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because DeviceConfigManager and the step handlers read it from threads other than
     * the one that writes it.
     */
    protected volatile int state;
    protected final ConfigSession session = new ConfigSession();

    public static final class ConfigState {
        public static final int COMPLETED = 4;
        public static final int FAILED = 5;
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int WAITING = 3;
        private static final int[] ALL_STATES = {IDLE, RUNNING, WAITING, COMPLETED, FAILED};

        protected ConfigState() {
        }
    }

    protected abstract boolean isSupported();

    protected abstract boolean startConfig(ConfigParams configParams, MSmartStepDataCallback<Bundle> mSmartStepDataCallback);

    protected abstract void stopConfig();

    protected static MSmartErrorMessage buildError(int errCode, int subErrCode, String msg) {
        MSmartErrorMessage errorMSmartMessage = new MSmartErrorMessage();
        errorMSmartMessage.setErrorCode(errCode);
        errorMSmartMessage.setSubErrorCode(subErrCode);
        errorMSmartMessage.setErrorMessage(msg);
        errorMSmartMessage.setExtras(null);
        return errorMSmartMessage;
    }

    protected DeviceConfigTask() {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        this.appConfig = dbManager.getDeviceTypeDao();
    }

    protected static MSmartErrorMessage buildError(int errCode, String msg) {
        // Uses the same value for both code and sub-code.
        return buildError(errCode, errCode, msg);
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Collects diagnostic data (connection info, AP scan results, received broadcasts) while a configuration runs.
     */
    public final class ConfigSession {
        /**
         * Read by BroadcastListener from scan callbacks, hence volatile.
         */
        volatile boolean running;
        JSONObject report;
        private long startTime;
        /**
         * Broadcast devices keyed by serial number; a repeated serial replaces the earlier entry.
         */
        Map<String, BroadcastDevice> devices = new HashMap<>();
        private DeviceScanner.ScanListener scanListener = new BroadcastListener(this);

        protected ConfigSession() {
        }

        public final void start() {
            // Starting an already running session keeps its report, device map and start time.
            if (!running) {
                running = true;
                report = new JSONObject();
                devices.clear();
                startTime = System.currentTimeMillis();
            }
        }

        /**
         * Ends the session and returns its duration in milliseconds, or 0 if it was not running.
         */
        public final long stop() {
            if (running) {
                running = false;
                // The report is discarded here, so anything that needs it must read it before
                // stop.
                report = null;
                DeviceScanner.getInstance().removeListener(scanListener);
                devices.clear();
                // Example: started at 10000 ms and stopped at 13500 ms, this returns 3500.
                return System.currentTimeMillis() - startTime;
            }
            return 0L;
        }

        public final void updateStep(MSmartDeviceConfigStep step) {
            if (running) {
                // Listening is off during the two device-search steps and on for all others; each
                // step change also empties the map, so a report holds only broadcasts seen since
                // the latest step change.
                switch (step) {
                    case FIND_DEVICE_IN_AP:
                    case FIND_DEVICE_IN_ROUTER:
                        {
                            this.devices.clear();
                            DeviceScanner.getInstance().removeListener(scanListener);
                            break;
                        }
                    default:
                        {
                            DeviceScanner.getInstance().addListener(scanListener);
                            if (this.devices.size() > 0) {
                                this.devices.clear();
                            }
                            break;
                        }
                }
            }
        }

        public final void recordStepInfo(MSmartDeviceConfigStep step) {
            if (running) {
                // Listening stops first so the map no longer changes while it is written into the
                // report.
                DeviceScanner.getInstance().removeListener(scanListener);
                WifiInfo info = NetworkManager.getInstance().getWifiHelper().getConnectionInfo();
                if (info != null) {
                    try {
                        JSONObject object = new JSONObject();
                        // A missing supplicant state is recorded as none.
                        String supplicantState = info.getSupplicantState() == null ? "none" : info.getSupplicantState().name();
                        object.put("SSID", info.getSSID()).put("BSSID", info.getBSSID()).put("State", supplicantState)
                                .put("RSSI", info.getRssi());
                        // Connection details are skipped when WifiInfo is null; JSON errors are
                        // printed and ignored.
                        report.put("Connection", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                switch (step) {
                    case FIND_DEVICE_IN_AP:
                        collectBroadcastResults();
                        break;
                    case FIND_DEVICE_IN_ROUTER:
                        // AP scan results are added here only when the task's configType is 1.
                        if (1 == DeviceConfigTask.this.configType) {
                            collectApScanResults();
                        }
                        collectBroadcastResults();
                        break;
                    case CONNECT_ROUTER:
                    case CONNECT_DEVICE_AP:
                    case RECONNECT_ROUTER:
                        collectApScanResults();
                        return;
                    default:
                        break;
                }
            }
        }

        private void collectApScanResults() {
            try {
                // Each access point becomes an object of SSID, capability string and signal level;
                // any exception, including a null scan list, leaves the report without this key.
                List<ScanResult> list = NetworkManager.getInstance().getWifiHelper().getScanResults();
                JSONArray array = new JSONArray();
                for (ScanResult result : list) {
                    JSONObject object = new JSONObject();
                    object.put("SSID", result.SSID).put("cap", result.capabilities).put("level", result.level);
                    array.put(object);
                }
                report.put("ApScanResults", array);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        private void collectBroadcastResults() {
            try {
                JSONArray array = new JSONArray();
                // Lists the broadcasts gathered since the last step change, in the map's iteration
                // order.
                for (BroadcastDevice device : devices.values()) {
                    JSONObject object = new JSONObject();
                    object.put("devSSID", device.deviceSSID).put("devID", device.deviceId).put("devType", device.deviceType)
                            .put("randomStr", device.randomCode).put("udpVersion", device.udpVersion);
                    array.put(object);
                }
                report.put("BroadcastReceive", array);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
