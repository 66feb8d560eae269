/*
 * Base for device managers: it holds the database DAOs, cloud APIs, a main-thread Handler and the
 * set of scan listeners, which subclasses and helper classes such as DeviceFoundRunnable and
 * TransmitDataTask read directly. Devices found by the scanner enter through scanListener, which
 * posts them to the main thread for delivery to scanListeners. Push events arrive through
 * handleEvent and are handled off the caller's thread. Cloud transmits run as TransmitDataTask on
 * the shared executor. It also maps a scanned QR code URL to a numeric configuration type.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

/**
 * 服务管理类
 */
public abstract class BaseDeviceManager implements SdkConstant, SdkEventCode, SdkKeyDefine, AppLifecycleCallback {

    /**
     * Shared single-thread executor, so every TransmitDataTask submitted by any manager runs one after
     * another in submission order.
     */
    protected static ExecutorService executor = ThreadPools.getSingleThreadPool();
    /**
     * Stays null until something assigns it; while it is null, handleEvent drops push messages
     * without error.
     */
    protected PushMessageHandler pushHandler;
    /**
     * Bound to the main looper, so runnables posted here, such as found devices from
     * ScanListenerAdapter, run on the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built around this manager, so devices the scanner finds reach this instance's scanListeners.
     */
    protected DeviceScanner.ScanListener scanListener = new ScanListenerAdapter(this);

    /**
     * Read once at construction, so SdkConfig must already hold a context when a manager is
     * created.
     */
    protected Context context = SdkConfig.getInstance().context;

    //数据库操作
    protected AccountDao accountDao;
    protected DeviceTypeDao deviceTypeDao = DatabaseManager.getInstance().getDeviceTypeDao();
    protected DeviceDao deviceDao = DatabaseManager.getInstance().getDeviceDao();
    protected UserTable userTable = DatabaseManager.getInstance().getUserTable();

    //基础接口请求
    protected ApplianceApi applianceApi = new ApplianceApi();
    protected AccountApi accountApi = new AccountApi();

    //设备扫描监听
    protected Set<MSmartDeviceScanListener> scanListeners = new CopyOnWriteArraySet<>();

    /**
     * accountDao is taken from the DAO map only when the database helper exists; otherwise it
     * stays null and code using it must check for that.
     */
    public BaseDeviceManager() {
        DatabaseManager manager = DatabaseManager.getInstance();
        accountDao = manager.dbHelper != null ? (AccountDao) manager.daoMap.get(AccountDao.class.getName()) : null;
    }

    /**
     * 根据WIFI设备名获取WIFI结果对象
     *
     * @param deviceSSID WIFI设备名
     * @return WIFI结果对象
     */
    protected static ScanResult findScanResultBySsid(final String deviceSSID) {
        // Searches the Wi-Fi helper's latest scan results and returns the first entry whose SSID
        // matches after surrounding quotes are stripped from both sides, so a quoted and an
        // unquoted form of the same name match; returns null when nothing matches.
        List<ScanResult> wifiScanResults = NetworkManager.getInstance().getWifiHelper().getScanResults();
        String strippedDeviceSsid = WifiSsidUtils.stripQuotes(deviceSSID);
        for (ScanResult scanResult : wifiScanResults) {
            if (strippedDeviceSsid.equals(WifiSsidUtils.stripQuotes(scanResult.SSID))) {
                return scanResult;
            }
        }
        return null;
    }

    /**
     * Splits the URL into a path and a query map, then picks a code: 6104 for empty input or a
     * path on none of the four listed hosts; otherwise 6117 when v, mode 1 or 001 and type or tsn
     * are present, 6116 when v is 1 or 2, mode is 0 or 000 and type or tsn is present, 6102 for
     * any other mode 1 or 001, and 6101 for the rest. For example, a listed host with
     * ?v=2&mode=000&tsn=5 gives 6116.
     */
    protected int getConfigureTypeByQRCode(String urlPath){
        if(TextUtils.isEmpty(urlPath)){
            return 6104;
        }
        Map<String, String> params = new HashMap<String, String>();

        //解析URL及查询参数
        {
            if(!TextUtils.isEmpty(urlPath)) {
                int begin = urlPath.indexOf("?");
                //indexOf("?")=-1表示没有查询参数，直接指定为urlPath
                if (begin == -1) {
                    params.put("urlPath", urlPath);
                } else {
                    params.put("urlPath", urlPath.substring(0, begin));
                    String param = urlPath.substring(begin + 1);
                    if (!TextUtils.isEmpty(param)) {
                        String[] loc = param.split("&");
                        for (String p : loc) {
                            String[] kvp = p.split("=");
                            // A pair such as a=b=c splits into three parts and is skipped; a bare
                            // key such as flag is stored with an empty value; a repeated key keeps
                            // its last value.
                            if (kvp.length > 2) {
                                continue;
                            } else {
                                params.put(kvp[0], (kvp.length == 2 ? kvp[1] : ""));
                            }
                        }

                    }
                }
            }
        }

        if(params.containsKey("urlPath") && ((params.get("urlPath")).contains("www.vendor.example")
                || (params.get("urlPath")).contains("qrcode.vendor.example")
                || (params.get("urlPath")).contains("app.appservice.example")
                || (params.get("urlPath")).contains("jump.appservice.example")
                )){
            // This test runs before the 6102 branch, so a mode 1 code that also carries v and type
            // or tsn yields 6117, never 6102.
            if(params.containsKey("v") && params.containsKey("mode")
                    && ((params.get("mode")).equals("1") || (params.get("mode")).equals("001"))
								&& (params.containsKey("type") || params.containsKey("tsn"))){
                return 6117;
            } else if(params.containsKey("v") && ((params.get("v")).equals("1") || (params.get("v")).equals("2"))
                        && params.containsKey("mode")
                            && ((params.get("mode")).equals("0") || (params.get("mode")).equals("000"))
                                && (params.containsKey("type") || params.containsKey("tsn"))){
                    return 6116;

                } else if(params.containsKey("mode") && ((params.get("mode")).equals("1") || (params.get("mode")).equals("001"))){
                return 6102;
            } else {
                return 6101;
            }
        }
        else {
            return 6104;
        }
    }

    /**
     * 获取当前用户ID
     */
    static protected String getCurrentUserId() {
        // Read at call time, so it reflects whichever user SdkConfig holds at that moment.
        return SdkConfig.getInstance().userId;
    }

    /**
     * Only event code 16387 is acted on: its message is wrapped in a PushMessageTask and submitted
     * to the pool from ThreadPools.getSingleThreadPool(), so the caller does not wait for it.
     * Every event, handled or not, gets null back, meaning no error.
     */
    @Override
    public MSmartErrorMessage handleEvent(MSmartEvent event) {
        //推送消息异步处理
        if (16387 == event.getEventCode()) {
            String data = event.getEventMessage();
            if (null != pushHandler) {
                ThreadPools.getSingleThreadPool().submit(pushHandler.new PushMessageTask(data));
            }
        }
        return null;
    }

    /**
     * 通过云端服务透传数据到设备
     *
     * @param payload  透传数据
     * @param applianceCode 设备ID
     * @param applianceType  设备类型
     * @param recCallback  透传结果回执回调
     */
    public void sendDataToBaseServer(String payload, String applianceCode, String applianceType,
                                     MSmartDataCallback<Bundle> recCallback) {
        // applianceType becomes the task's extra argument. The task runs on the shared executor
        // and reports through recCallback: onComplete gets a Bundle whose "data" holds the
        // decrypted reply, and onError gets the converted error.
        new TransmitDataTask(this, applianceCode, payload, applianceType, recCallback).executeOnExecutor(executor);
    }

}
