/*
 * Runs one device-pairing flow as a shared, lazily created instance. A Bluetooth scan through the
 * SDK device manager collects nearby devices that can be configured, and a Wi-Fi scan collects 2.4
 * GHz networks. startConfig then sends the chosen router credentials to the chosen Bluetooth
 * device. Results are kept in shared fields (the config bean, the selected scan info, the device
 * and network lists, and the scan flags) and reported to every registered CallBack. onScanDone is
 * sent only after both the Bluetooth flag and the Wi-Fi flag are set. startConfig needs setBleInfo
 * and the router fields of the config bean filled first, and it stops any Bluetooth scan that is
 * running.
 */
package com.branoro.air.ui.activity.net.ble;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.config.fragment.DataBase;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.example.mideaoem.utils.WifiSearcher;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigManger {

    public static final String TYPE_MIDEA_WIFI = "MIDEA";
    public static final String TYPE_HOME_WIFI = "HOME";

    /**
     * Signal floor in dBm for Wi-Fi networks: a level at or below it is dropped, so -85 is skipped
     * and -84 is kept.
     */
    private static final int MIN_LEVEL = -85;
    /**
     * Signal floor for Bluetooth devices: an rssi of -75 or higher is admitted, while -76 is
     * rejected, or removed if the device is already listed.
     */
    private static final int MIN_BLE_LEVEL = -75;
    /**
     * Scan length in seconds. It is passed to startScan as is and multiplied by 1000 for the local
     * timeout, giving 180000 ms.
     */
    private static final int OUT_TIME = 180;

    private ConfigBean mConfigBean;
    private BleScanInfo mBleInfo;
    private List<BleScanInfo> mBleInfoList;
    private List<Wifi> mWifiList;
    /**
     * Only TYPE_HOME_WIFI lets startScanWifiList add networks. With any other value, the list
     * stays empty after a successful scan.
     */
    private String mWifiType = TYPE_HOME_WIFI;
    private boolean isBleScanning = false;
    /**
     * Set by a Bluetooth scan that added a device and by a successful Wi-Fi scan. onScanDone needs
     * both flags true.
     */
    private boolean isBleScanned = false;
    private boolean isWifiScanned = false;
    private List<CallBack> mCallBacks;

    private MSmartUserDeviceManager mDeviceManager;

    private static ConfigManger instance;


    /**
     * Created on the first call. Every caller shares the same lists, flags, callbacks and timer
     * handler.
     */
    public static ConfigManger getInstance() {
        if (instance == null) {
            instance = new ConfigManger();
        }
        return instance;
    }


    public ConfigBean getConfigBean() {
        if (mConfigBean == null) {
            setConfigBean(new ConfigBean());
        }

        return mConfigBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.mConfigBean = configBean;
    }

    public BleScanInfo getBleInfo() {
        return mBleInfo;
    }

    /**
     * Derives names from the scan info. For example, type "AC" and last four "1234" give device
     * name "AC_1234" and device SSID "net_AC_1234". If either part is empty, or the info is null,
     * the bean keeps its earlier values.
     */
    public void setBleInfo(BleScanInfo bleInfo) {
        this.mBleInfo = bleInfo;
        if (getBleInfo() != null) {
            if (StringUtils.isNotEmpty(getBleInfo().getDeviceType()) && StringUtils.isNotEmpty(getBleInfo().getLastFourForSn())) {
                String deviceName = getBleInfo().getDeviceType() + "_" + getBleInfo().getLastFourForSn();
                getConfigBean().setDeviceName(deviceName);
                getConfigBean().setDeviceSSID("net_" + getBleInfo().getDeviceType() + "_" + getBleInfo().getLastFourForSn());
            }
        }
    }


    public List<BleScanInfo> getBleInfoList() {
        if (mBleInfoList == null) {
            setBleInfoList(new ArrayList<>());
        }
        return mBleInfoList;
    }

    public void setBleInfoList(List<BleScanInfo> bleInfoList) {
        this.mBleInfoList = bleInfoList;
    }

    public List<Wifi> getWifiList() {
        if (mWifiList == null) {
            setWifiList(new ArrayList<>());
            new ArrayList<>();
        }
        return mWifiList;
    }

    public void setWifiList(List<Wifi> wifiList) {
        this.mWifiList = wifiList;
    }

    public String getWifiType() {
        return mWifiType;
    }

    public void setWifiType(String mWifiType) {
        this.mWifiType = mWifiType;
    }

    public boolean isBleScanning() {
        return isBleScanning;
    }

    public void setBleScanning(boolean bleScanning) {
        isBleScanning = bleScanning;
    }

    public boolean isBleScanned() {
        return isBleScanned;
    }

    public void setBleScanned(boolean bleScanned) {
        isBleScanned = bleScanned;
    }

    public boolean isWifiScanned() {
        return isWifiScanned;
    }

    public void setWifiScanned(boolean wifiScanned) {
        isWifiScanned = wifiScanned;
    }


    public List<CallBack> getCallBacks() {
        if (mCallBacks == null)
            setCallBacks(new ArrayList<>());
        return mCallBacks;
    }

    public void setCallBacks(List<CallBack> callBacks) {
        this.mCallBacks = callBacks;
    }


    /**
     * Keeps the list in step with each scan report, matched by name. A listed device is removed
     * once it drops below MIN_BLE_LEVEL, reports as configured or stops being configurable. A new
     * device is added only if it passes all three checks and has a valid type. Returns true only
     * for an addition, so updates and removals never trigger callbacks.
     */
    private boolean addBleData(BleScanInfo bleInfo) {
        BleScanInfo localInfo = findBleData(bleInfo);
        if (localInfo != null) {
            if ((bleInfo.rssi < MIN_BLE_LEVEL) || bleInfo.isConfiged() || !bleInfo.isConfigable()) {
                getBleInfoList().remove(localInfo);
            }
        } else {
            if (bleInfo.rssi >= MIN_BLE_LEVEL && !bleInfo.isConfiged() && bleInfo.isConfigable()) {
                if (isBleDeviceTypeValid(bleInfo)) {
                    getBleInfoList().add(bleInfo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive match on device type: "ac", "A1" and "c3" pass. A null device type throws
     * here, and the scan callback's try block catches it.
     */
    private boolean isBleDeviceTypeValid(BleScanInfo bleInfo) {
        return "AC".equals(bleInfo.getDeviceType().toUpperCase()) || "A1".equals(bleInfo.getDeviceType().toUpperCase()) || "C3".equals(bleInfo.getDeviceType().toUpperCase());
    }

    /**
     * Matches by name only. A listed entry with an empty name never matches, so a second report
     * from that device is treated as new.
     */
    private BleScanInfo findBleData(BleScanInfo bleInfo) {
        for (BleScanInfo bleScanInfo : getBleInfoList()) {
            if (bleScanInfo != null && bleInfo != null
                    && StringUtils.isNotEmpty(bleScanInfo.getName())
                    && bleScanInfo.getName().equals(bleInfo.getName())
            ) {
                return bleScanInfo;
            }
        }
        return null;
    }

    /**
     * Reached both from callers and from the timeout handler. It stops the SDK scan, tells each
     * callback, and clears the pending timeout and the scanning flag.
     */
    public void stopScanBleDevices() {
        getDeviceManager().stopScan();
        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onBleScanStop();
            }
        }
        stopScanBleDevicesTimer();
    }

    private void startScanBleDevicesTimer() {
        // Clearing first leaves at most one pending timeout, so restarting a scan resets the
        // 180-second window.
        stopScanBleDevicesTimer();
        mHandler.postDelayed(mRunnable, 1000 * OUT_TIME);
        setBleScanning(true);
    }

    private void stopScanBleDevicesTimer() {
        // A null token removes every pending runnable and message on this handler, including a
        // timeout message already sent.
        mHandler.removeCallbacksAndMessages(null);
        setBleScanning(false);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first creates the instance.
     * Any message it receives ends the scan.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopScanBleDevices();
        }
    };
    /**
     * The timer posts this runnable, which sends message 0 to the handler. The handler's
     * handleMessage then calls stopScanBleDevices.
     */
    private Runnable mRunnable = () -> mHandler.sendEmptyMessage(0);


    public void startScanBleDevices() {
        // Stops any earlier scan and resets the flag and list before starting, so results from a
        // previous scan never mix with the new one.
        stopScanBleDevices();
        setBleScanned(false);
        getBleInfoList().clear();
        getDeviceManager().startScan(OUT_TIME, new MSmartDataCallback<BleScanInfo>() {
            @Override
            public void onComplete(BleScanInfo info) {
                try {
                    printLog(info.toString());
                    // Each report goes through addBleData. Only a newly added device goes on to
                    // set the flag and notify callbacks.
                    if (!addBleData(info)) {
                        return;
                    }
                    setBleScanned(true);
                    if (getCallBacks() != null && !getCallBacks().isEmpty()) {
                        // Callback iteration holds the class lock, as the onError path does. Other
                        // notification loops in this class do not take it.
                        synchronized (ConfigManger.class) {
                            for (CallBack callBack : getCallBacks()) {
                                callBack.onBleScanDone();
                                if (isBleScanned && isWifiScanned) {
                                    callBack.onScanDone();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                try {
                    printLog(message);
                    if (getCallBacks() != null) {
                        synchronized (ConfigManger.class) {
                            for (CallBack callBack : getCallBacks()) {
                                // A scan error reports onWifiScanDone to each callback and then
                                // checks both flags, exactly as the Wi-Fi paths do.
                                callBack.onWifiScanDone();
                                if (isBleScanned && isWifiScanned) {
                                    callBack.onScanDone();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onBleScanStart();
            }
        }
        // The timeout starts after onBleScanStart is sent. It stops the scan after OUT_TIME
        // seconds even if the SDK keeps running.
        startScanBleDevicesTimer();
    }

    public void startConfig() {
        // Any Bluetooth scan is stopped before configuring. Without BLE info, the method returns
        // silently after that stop and sends no callback.
        stopScanBleDevices();
        if (getConfigBean() == null || getBleInfo() == null) {
            return;
        }
        printLog("startConfig");
        try {
            printLog("getConfigBean  =" + getConfigBean().toString());
            // The name is derived from the device SSID that setBleInfo set. It is handed to the
            // SDK in the extra map under "deviceName".
            String deviceName = Utils.obtainDeviceName(MyApplication.getInstance().getApplicationContext(), getConfigBean().getDeviceSSID());
            printLog("deviceName old =" + deviceName);
            getDeviceManager().startConfigureDevice(getConfigBean().getRouterSSID(), getConfigBean().getWifiPd(), getConfigBean().getCapabilities(), 6103, getBleInfo().getName(), getBleInfo().getMac(), getConfigBean().getFrequency(), getBleInfo().getProVersion(), new MSmartStepDataCallback<Bundle>() {
                @Override
                public void onStepChanged(int currentStep, int totalStep, Bundle extraData) {

                    printLog("onStepChanged totalStep=" + totalStep + "   currentStep=" + currentStep + "  extraData=" + extraData);
                    if (getCallBacks() != null) {
                        for (CallBack callBack : getCallBacks()) {
                            // Forwards the SDK progress with total first and current second, which
                            // is the order CallBack.onStepChanged receives.
                            callBack.onStepChanged(totalStep, currentStep, extraData);
                        }
                    }
                }

                @Override
                public void onError(MSmartErrorMessage message) {
                    printLog(message);
                    if (getCallBacks() != null) {
                        for (CallBack callBack : getCallBacks()) {
                            callBack.onConfigFail();
                        }
                    }
                }

                @Override
                public void onComplete(Bundle data) {

                    if (getCallBacks() != null) {
                        for (CallBack callBack : getCallBacks()) {
                            // Sends the fixed pair (7, 8) in the same argument order as above,
                            // before the result bundle is read.
                            callBack.onStepChanged(7, 8, null);
                        }
                    }

                    printLog("onComplete data=" + data);
                    // Bundle.getString returns null for a missing key, and getBoolean returns
                    // false. A partial result therefore still builds an ApplianceInfo, with null
                    // fields.
                    String deviceId = data.getString("deviceID");
                    String sn = data.getString("deviceSN");
                    String deviceName = data.getString("deviceName");
                    printLog("deviceName new =" + deviceName);
                    String deviceSSID = data.getString("deviceSSID");


                    ApplianceInfo info = new ApplianceInfo();
                    info.setApplianceId(deviceId);
                    info.setName(deviceName);
                    if (getConfigBean() != null) {
                        getConfigBean().setDeviceName(deviceName);
                    }

                    info.setOnlineStatus(data.getBoolean("isOnline"));
                    info.setApplianceType(data.getString("deviceType"));
                    info.setApplianceSN(sn);
                    // The bean is updated with the SSID and appliance returned by the device, so
                    // later readers see the configured result and no longer the pre-config values.
                    getConfigBean().setDeviceSSID(deviceSSID);
                    getConfigBean().setApplianceInfo(info);
                    printLog("onConfigDone");
                    if (getCallBacks() != null) {
                        for (CallBack callBack : getCallBacks()) {
                            callBack.onConfigDone();
                        }
                    }

                }
            }, new HashMap<String, String>() {
                {
                    put("deviceName", deviceName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopConfig() {
        // Uses the same guard as startConfig, so a stop without a selected device does nothing.
        // Errors from the SDK are only printed.
        if (getConfigBean() == null || getBleInfo() == null) {
            return;
        }

        printLog("stopConfig");
        try {
            getDeviceManager().stopConfigureDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MSmartUserDeviceManager getDeviceManager() {
        if (mDeviceManager == null) {
            // Fetched once from the SDK by the key "deviceManager" and cached. The cast assumes
            // the SDK returns this manager type for that key.
            mDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
        }
        return mDeviceManager;
    }


    public void printLog(String msg) {
        printLog("JUNE", msg);
    }

    /**
     * The body is empty, so every printLog overload ends here and produces no output.
     */
    public void printLog(String TAG, String msg) {
    }

    /**
     * Logs the error code, sub code and message of an SDK error on separate lines.
     */
    public void printLog(MSmartErrorMessage message) {
        printLog("onError");
        printLog("onError ErrorCode=" + message.getErrorCode());
        printLog("onError SubErrorCode=" + message.getSubErrorCode());
        printLog("onError ErrorMessage=" + message.getErrorMessage());
    }

    public void startScanWifiList() {
        // The flag is cleared at the start. It is set again only on success, so a failed search
        // leaves onScanDone blocked.
        setWifiScanned(false);
        new WifiSearcher(MyApplication.getInstance().getBaseContext(),
                new WifiSearcher.SearchWifiListener() {

                    @Override
                    public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                        printLog("onSearchWifiFailed");
                        if (getCallBacks() != null) {
                            for (CallBack callBack : getCallBacks()) {
                                callBack.onWifiScanDone();
                                if (isBleScanned && isWifiScanned) {
                                    callBack.onScanDone();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSearchWifiSuccess(List<ScanResult> wifiList) {
                        printLog("onSearchWifiSuccess");
                        // The list is rebuilt from scratch on each successful search. Callers must
                        // not keep earlier Wi-Fi entries, because clear() empties the same shared
                        // list.
                        getWifiList().clear();
                        for (ScanResult sc : wifiList) {
                            // Filters in order: 5 GHz bands, weak signals (level at or below
                            // MIN_LEVEL), empty SSIDs, SSIDs already listed, and device hotspot
                            // names.
                            if (DeviceConnectUtil.isWifi5G(sc.frequency)) {
                                continue;
                            }
                            if (sc.level <= MIN_LEVEL) {
                                continue;
                            }
                            if (!StringUtils.isNotEmpty(sc.SSID)) {
                                continue;
                            }
                            Wifi wifi = new Wifi();
                            wifi.setScanResult(sc);
                            printLog(wifi.toString());
                            if (!hasSSID(getWifiList(), wifi)) {

                                if (TYPE_HOME_WIFI.equals(getWifiType())) {
                                    if (!isMideaSSID(sc.SSID)) {
                                        getWifiList().add(wifi);
                                        // When a network matches the router SSID saved in the
                                        // bean, it is recorded as the home network in Content, in
                                        // the DataBase config bean and in this bean.
                                        if (StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getRouterSSID())) {
                                            if (sc.SSID.equals(ConfigManger.getInstance().getConfigBean().getRouterSSID())) {
                                                Content.FAMiLY_SSID = wifi.getScanResult().SSID;
                                                DataBase.getInstance().getDeviceConfigBean().setRouterSSID(wifi.getScanResult().SSID);
                                                ConfigManger.getInstance().getConfigBean().setHomeWifi(wifi);
                                                printLog(Content.FAMiLY_SSID);
                                            }
                                        }
                                        printLog(wifi.toString());
                                    }
                                }
                            }
                        }
                        // The flag is set only after the list is complete, so an onScanDone sent
                        // from this loop always sees the final network list.
                        setWifiScanned(true);
                        if (getCallBacks() != null) {
                            for (CallBack callBack : getCallBacks()) {
                                callBack.onWifiScanDone();
                                if (isBleScanned && isWifiScanned) {
                                    callBack.onScanDone();
                                }
                            }
                        }
                    }
                }).search();
    }

    /**
     * Compares exact SSID strings, so "Home" and "home" count as different networks. A null
     * argument or scan result gives false.
     */
    private boolean hasSSID(List<Wifi> wifiList, Wifi wifi) {
        if (wifiList != null && wifi != null && wifi.getScanResult() != null) {
            for (Wifi localWifi : wifiList) {
                if (wifi.getScanResult().SSID.equals(localWifi.getScanResult().SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Detects device hotspots by prefix. These are the same "net_<type>_" names that setBleInfo
     * builds for AC, A1 and C3, which keeps device hotspots out of the home network list.
     */
    private boolean isMideaSSID(String SSID) {
        try {
            if (isMideaSSID(SSID, "net_ac_")) {
                return true;
            } else if (isMideaSSID(SSID, "net_a1_")) {
                return true;
            } else if (isMideaSSID(SSID, "net_c3_")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isMideaSSID(String SSID, String startSSID) {
        try {
            // Both sides are upper-cased and trimmed. For example, " NET_AC_1234" matches
            // "net_ac_". Any exception yields false.
            if (StringUtils.isNotEmpty(SSID) && StringUtils.isNotEmpty(startSSID) && SSID.toUpperCase().trim().startsWith(startSSID.trim().toUpperCase())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes entries from the end by index. Because getCallBacks creates the list on demand, the
     * list object itself is kept and only emptied.
     */
    public void removeAllCallbacks() {
        if (getCallBacks() != null) {
            for (int i = getCallBacks().size() - 1; i >= 0; i--) {
                getCallBacks().remove(i);
            }
        }
    }

}
