/*
 * Device manager for the signed-in user. It covers network configuration of new appliances, BLE
 * and LAN scans, control and state calls, OTA steps, sharing, and writing cloud data into local
 * tables. Most calls hand work to singletons such as DeviceConfigManager, DeviceRegistry,
 * DeviceCommandSender and OtaUpdater, to tasks on the shared executor, or to enqueued applianceApi
 * calls. Input errors caught up front are mostly posted to mainHandler as small Runnables. The
 * instance registers as an EventDispatcher interceptor, so handleEvent receives login, logout, add
 * and activate events. Every method that writes those events' data holds this instance's monitor,
 * so no two of them overlap.
 */
package com.branoro.iot.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public final class UserDeviceManagerImpl extends BaseDeviceManager implements MSmartUserDeviceManager {
    private final String logTag = "MSmartUserDeviceManager";
    /**
     * User-device table handle taken from DatabaseManager. syncUserDataOnly empties it with
     * deleteAll before storing the cloud list, while the other methods go through
     * UserDeviceTable's static calls.
     */
    UserDeviceTable deviceStore;

    public UserDeviceManagerImpl() {
        deviceStore = DatabaseManager.getInstance().getUserDeviceTable();
        pushHandler = new DeviceEventHandler();
        // Registers this manager with EventDispatcher as an interceptor; the overridden
        // handleEvent below is the entry point for those events.
        EventDispatcher.getInstance().addInterceptor(this);
    }

    @Override
    public final void startConfigureDevice(ScanResult result, String password, int configType, String deviceSsid, final MSmartStepDataCallback<Bundle> callback) {
        // Only one configuration session exists in DeviceConfigManager. In this overload both the
        // busy error and the invalid-type error reach the callback inline on the caller's thread,
        // while the other overloads post them to mainHandler.
        if (DeviceConfigManager.getInstance().isConfiguring()) {
            Logger.warn("Configure is running,please stop it first!");
            callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_CONFIGURE_IS_RUNNING, "Configure is running!", null));
            return;
        }
        // Types 6101 and 6116 start TYPE_ONE with DeviceApConfigParams, and 6102 and 6117 start
        // TYPE_TWO with MLConfigParams. Every other value is rejected before anything starts.
        if (configType == 6101 || configType == 6116) {
            DeviceApConfigParams params = new DeviceApConfigParams();
            params.setContext(SdkConfig.getInstance().context.getApplicationContext());
            params.routerSSID = WifiSsidUtils.stripQuotes(result.SSID);
            params.routerSecurityParams = result.capabilities;
            params.routerPassword = password;
            params.deviceSSID = WifiSsidUtils.stripQuotes(deviceSsid);
            // The device's security string comes from the phone's scan results, looked up by the
            // raw device SSID. With no match, deviceSecurityParams is simply left unset and
            // configuration still starts.
            ScanResult deviceResult = findScanResultBySsid(deviceSsid);
            if (deviceResult != null) {
                params.deviceSecurityParams = deviceResult.capabilities;
            }
            params.setRandomCode(RandomCodeGenerator.getInstance().generateRandomStr());
            Logger.info("Start configure ap device: " + params.toString());
            DeviceConfigManager.getInstance().startConfig(DeviceConfigManager.ConfigType.TYPE_ONE, params, callback);
        } else if (configType == 6102 || configType == 6117) {
            MLConfigParams params = new MLConfigParams();
            params.setContext(SdkConfig.getInstance().context.getApplicationContext());
            // Unlike the AP path, both SSIDs go through unstripped. The router BSSID from the scan
            // result is stored and, together with the password, seeds the random code array.
            params.routerSsid = result.SSID;
            params.deviceSsid = deviceSsid;
            params.routerPassword = password;
            params.routerBssid = result.BSSID;
            params.setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomCode(result.BSSID, password));
            Logger.info("Start config MSC device: " + params.toString());
            DeviceConfigManager.getInstance().startConfig(DeviceConfigManager.ConfigType.TYPE_TWO, params, callback);
        } else {
            Logger.warn("Start config device failed as invalid config type: " + configType);
            callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_CONFIGURE_TYPE_INVALID, "Invalid configure type", null));
        }
    }

    @Override
    public final void startConfigureDevice(String routerSsid, String password, String securityParams, int configType, String deviceSsid, final MSmartStepDataCallback<Bundle> callback) {
        if (DeviceConfigManager.getInstance().isConfiguring()) {
            Logger.warn("Configure is running,please stop it first!");
            // Posting to mainHandler means the callback fires only after this method returns, even
            // though the busy state is known right away.
            mainHandler.post(new ConfigureBusyRunnable(this, callback));
            return;
        }
        if (configType == 6101 || configType == 6116) {
            DeviceApConfigParams params = new DeviceApConfigParams();
            params.setContext(SdkConfig.getInstance().context.getApplicationContext());
            params.routerSSID = WifiSsidUtils.stripQuotes(routerSsid);
            // Here the router security string comes from the caller rather than from a scan
            // result.
            params.routerSecurityParams = securityParams;
            params.routerPassword = password;
            params.deviceSSID = WifiSsidUtils.stripQuotes(deviceSsid);
            ScanResult deviceResult = findScanResultBySsid(deviceSsid);
            if (deviceResult != null) {
                params.deviceSecurityParams = deviceResult.capabilities;
            }
            params.setRandomCode(RandomCodeGenerator.getInstance().generateRandomStr());
            Logger.info("Start configure ap device: " + params.toString());
            DeviceConfigManager.getInstance().startConfig(DeviceConfigManager.ConfigType.TYPE_ONE, params, callback);
        } else if (configType == 6102 || configType == 6117) {
            MLConfigParams params = new MLConfigParams();
            params.setContext(SdkConfig.getInstance().context.getApplicationContext());
            params.routerSsid = routerSsid;
            params.routerSecurityParams = securityParams;
            params.routerPassword = password;
            params.deviceSsid = deviceSsid;
            // This branch looks up the scan result by the router SSID. A match supplies the BSSID,
            // the capabilities when securityParams is empty, and the BSSID-based random code
            // array. Without a match all three stay unset, and TYPE_TWO is started anyway.
            ScanResult deviceResult = findScanResultBySsid(routerSsid);
            if (deviceResult != null) {
                params.routerBssid = deviceResult.BSSID;
                if (TextUtils.isEmpty(securityParams)) {
                    params.routerSecurityParams = deviceResult.capabilities;
                }
                params.setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomCode(deviceResult.BSSID, password));
            }
            Logger.info("Start config MSC device: " + params.toString());
            DeviceConfigManager.getInstance().startConfig(DeviceConfigManager.ConfigType.TYPE_TWO, params, callback);
        } else {
            Logger.warn("Start config device failed as invalid config type: " + configType);
            mainHandler.post(new InvalidConfigTypeNotifier(this, callback));
        }
    }

    @Override
    public final void resumeConfigureDevice() {
        // Resume goes ahead when the session is either waiting or configuring. Otherwise it only
        // logs, and no callback hears about it.
        if (!DeviceConfigManager.getInstance().isWaiting() && !DeviceConfigManager.getInstance().isConfiguring()) {
            Logger.warn("Resume configuration failed as config not running!");
            return;
        }
        DeviceConfigManager.getInstance().resume();
    }

    /**
     * Configures the appliance over BLE (BleConfigurator): the AP flow's parameters with the
     * appliance's MAC, and its BLE name as its SSID. The frequency, protocol version and extra
     * are not read.
     */
    @Override
    public final void startConfigureDevice(String routerSsid, String password, String capabilities, int configType, String bleName, String bleMac, int frequency, int proVersion, final MSmartStepDataCallback<Bundle> callback, Map<String, String> extra) {
        // This overload has no config-type check and always starts TYPE_ONE. The BLE name is
        // stored as deviceSSID as given, with no quote stripping and no scan lookup for device
        // security.
        if (DeviceConfigManager.getInstance().isConfiguring()) {
            Logger.warn("Configure is running,please stop it first!");
            mainHandler.post(new ConfigureBusyRunnable(this, callback));
            return;
        }
        DeviceApConfigParams params = new DeviceApConfigParams();
        params.setContext(SdkConfig.getInstance().context.getApplicationContext());
        params.routerSSID = WifiSsidUtils.stripQuotes(routerSsid);
        params.routerSecurityParams = capabilities;
        params.routerPassword = password;
        params.deviceSSID = bleName;
        params.bleMac = bleMac;
        params.setRandomCode(RandomCodeGenerator.getInstance().generateRandomStr());
        Logger.info("Start configure BLE device: " + params.toString());
        DeviceConfigManager.getInstance().startConfig(DeviceConfigManager.ConfigType.TYPE_ONE, params, callback);
    }

    @Override
    public final void stopConfigureDevice() {
        // Stops whatever session DeviceConfigManager holds, including one started by addDevice;
        // stopAddDevice makes the same call.
        DeviceConfigManager.getInstance().stop();
    }

    /**
     * Non-null only while a scan started by startScan is running. stopScan checks it to decide
     * whether there is a scan to stop.
     */
    private BluetoothLeScanner bleScanner;
    /**
     * The callback of the current scan, kept so stopScan can unregister the same instance it
     * registered.
     */
    private ScanCallback bleScanCallback;
    /**
     * Posted with a delay by startScan and removed by stopScan, so a scan ends by itself once its
     * timeout has passed.
     */
    private final Runnable bleScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Scans with the phone's BLE radio for timeout seconds; each advertisement found goes to the
     * callback. Without a radio, with Bluetooth off or without the scan permission the scan finds
     * nothing.
     */
    @Override
    public final void startScan(int timeout, final MSmartDataCallback<BleScanInfo> callback) {
        // Ends any earlier scan and cancels its pending timeout first, so at most one scan
        // callback is registered at a time.
        stopScan();
        BluetoothManager manager = (BluetoothManager) SdkConfig.getInstance().context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // In each of these cases the method returns without ever calling the callback.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            Logger.warn("BLE scan not started as Bluetooth is not available");
            return;
        }
        bleScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                // getScanRecord can return null, and then the name is null. The callback runs once
                // per delivered result, so one device can be reported many times.
                String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
                callback.onComplete(new BleScanInfo(name, result.getDevice().getAddress(), result.getRssi()));
            }
        };
        try {
            bleScanner = adapter.getBluetoothLeScanner();
            bleScanner.startScan(bleScanCallback);
            // timeout is in seconds. The 1000L makes the product a long, so timeout 3 gives 3000
            // ms and large values cannot overflow int. Handler treats a negative delay as zero, so
            // zero or negative ends the scan at once.
            mainHandler.postDelayed(bleScanTimeout, timeout * 1000L);
        } catch (SecurityException e) {
            Logger.warn("BLE scan not started: " + e.getMessage());
            bleScanner = null;
        }
    }

    @Override
    public final void stopScan() {
        // Removing the timeout first keeps an old timeout from ending a scan started later.
        mainHandler.removeCallbacks(bleScanTimeout);
        if (bleScanner != null) {
            try {
                bleScanner.stopScan(bleScanCallback);
            } catch (RuntimeException e) {
                Logger.warn("BLE scan not stopped: " + e.getMessage());
            }
            bleScanner = null;
        }
    }

    @Override
    public final int getConfigureTypeByQRCode(String qrCode) {
        return super.getConfigureTypeByQRCode(qrCode);
    }

    @Override
    public final void addDevice(String deviceSn, String deviceSubType, final MSmartStepDataCallback<Bundle> callback) {
        // addDevice shares the single DeviceConfigManager session with startConfigureDevice. While
        // any configuration runs, the busy error is posted to mainHandler.
        if (DeviceConfigManager.getInstance().isConfiguring()) {
            Logger.warn("Configure is running,please stop it first!");
            mainHandler.post(new ConfigRunningNotifier(this, callback));
        } else {
            DeviceRouterInfo info = new DeviceRouterInfo();
            info.deviceId = deviceSn;
            info.deviceType = deviceSubType;
            // Only the serial and subtype are sent; AP_CONFIG gets no router credentials from this
            // call.
            DeviceConfigManager.getInstance().startConfig(DeviceConfigManager.ConfigType.AP_CONFIG, info, callback);
        }
    }

    @Override
    public final void stopAddDevice() {
        DeviceConfigManager.getInstance().stop();
    }

    @Override
    public final void activeDevice(String deviceSn, MSmartCallback callback) {
        // Like most calls below, the work goes to a task started with executeOnExecutor on the
        // shared executor, and the callback travels with the task.
        new ActivateLocalDeviceTask(this, deviceSn, callback).executeOnExecutor(executor);
    }

    @Override
    public final void activeDevice(String deviceSn, String deviceType, String deviceSubType, String extraInfo, String extraValue, MSmartDataCallback<Bundle> callback) {
        new ActivateDeviceTask(this, deviceSn, deviceType, deviceSubType, extraInfo, extraValue, callback).executeOnExecutor(executor);
    }

    @Override
    public final void startScanLanDevice(int timeout, MSmartDataCallback<List<Bundle>> callback) {
        // The timeout goes to the collector unchanged. Results reach the caller through
        // DeviceListCallback, which wraps the given callback.
        DeviceCollector collector = new DeviceCollector(timeout);
        collector.callback = new DeviceListCallback(this, callback);
        ThreadPools.getThreadPool().execute(collector);
    }

    @Override
    public final void registerDeviceScanListener(MSmartDeviceScanListener listener) {
        // The manager's own scanListener is registered with DeviceScanner only when the first
        // listener arrives. Later listeners just join the local collection.
        if (this.scanListeners.size() == 0 && this.scanListeners.add(listener)) {
            DeviceScanner.getInstance().addListener(this.scanListener);
            return;
        }
        this.scanListeners.add(listener);
    }

    @Override
    public final void removeDeviceScanListener(MSmartDeviceScanListener listener) {
        // The shared scanListener is detached from DeviceScanner only once the last listener is
        // gone. This pairs with the first-listener case in registerDeviceScanListener.
        if (this.scanListeners.remove(listener)) {
            if (this.scanListeners.size() == 0) {
                DeviceScanner.getInstance().removeListener(this.scanListener);
            }
        }
    }

    @Override
    public final void updateDeviceState(final String deviceId, Map<String, String> data, final MSmartDataCallback<MSmartDeviceState> callback) {
        // 先从用户数据库查
        Device device2 = DeviceDao.findById(deviceId);
        // 再从设备管理器查
        Device device = DeviceRegistry.getInstance().getDeviceById(deviceId);

        // The id counts as known if either the local table or the registry has it, and both
        // lookups always run. An unknown id is reported through a notifier posted to mainHandler.
        if (device2 == null && device == null) {
            mainHandler.post(new DeviceNotFoundNotifier(this, callback));
            return;
        }
        // 优先以设备管理器中数据为准
        if (device != null) {
            DeviceCommandSender.getInstance().sendControlAsync(device, data, callback);
        } else {
            DeviceCommandSender.getInstance().sendControlAsync(device2, data, callback);
        }
    }

    @Override
    public final MSmartDeviceState getDeviceState(final String deviceId) {
        // 先从用户数据库查
        Device device2 = DeviceDao.findById(deviceId);
        // 再从设备管理器查
        Device device = DeviceRegistry.getInstance().getDeviceById(deviceId);
        // State is always read from DeviceRegistry by serial, even for a device found only in the
        // database. The method returns null when neither source knows the id.
        if (device != null) {
            return DeviceRegistry.getInstance().getDeviceState(device.deviceSN);
        } else if (device2 != null) {
            return DeviceRegistry.getInstance().getDeviceState(device2.deviceSN);
        }
        return null;
    }

    @Override
    public final void queryDeviceState(final String deviceId, final boolean needUpdate, final MSmartDataCallback<MSmartDeviceState> callback) {
        // 先从用户数据库查
        Device device2 = DeviceDao.findById(deviceId);
        // 再从设备管理器查
        Device device = DeviceRegistry.getInstance().getDeviceById(deviceId);

        // Same lookup and preference as updateDeviceState; only the notifier and the sender call
        // differ. sendDeviceData below follows the same pattern.
        if (device2 == null && device == null) {
            mainHandler.post(new DeviceNotFoundErrorNotifier(this, callback));
            return;
        }
        // 优先以设备管理器中数据为准
        if (device != null) {
            DeviceCommandSender.getInstance().queryStateAsync(device, needUpdate, callback);
        } else {
            DeviceCommandSender.getInstance().queryStateAsync(device2, needUpdate, callback);
        }
    }

    @Override
    public final void sendDeviceData(String deviceId, byte[] data, final MSmartDataCallback<byte[]> callback) {
        // 先从用户数据库查
        Device device2 = DeviceDao.findById(deviceId);
        // 再从设备管理器查
        Device device = DeviceRegistry.getInstance().getDeviceById(deviceId);

        if (device2 == null && device == null) {
            mainHandler.post(new DeviceMissingNotifier(this, callback));
            return;
        }
        // 优先以设备管理器中数据为准
        if (device != null) {
            DeviceCommandSender.getInstance().sendDataAsync(device, data, callback);
        } else {
            DeviceCommandSender.getInstance().sendDataAsync(device2, data, callback);
        }
    }

    // 根据设备类型获取设备类型名称
    @Override
    public final void getDeviceTypeName(String deviceType, final MSmartDataCallback<Bundle> callback) {
        // A type is found only if DeviceTypeDao holds a row for it, such as those
        // syncDataAfterLogin stores from the cloud type list.
        DeviceTypeName typeName = DeviceTypeDao.findByType(deviceType);
        if (typeName != null) {
            // The bundle holds the keys deviceTypeName and deviceType. Success and failure both
            // reach the callback through mainHandler.
            Bundle bundle = new Bundle();
            bundle.putString("deviceTypeName", typeName.deviceTypeName);
            bundle.putString("deviceType", typeName.deviceType);
            mainHandler.post(new BundleCompleteRunnable(this, callback, bundle));
            return;
        }
        Logger.error("Not found device type name: " + deviceType);
        mainHandler.post(new DeviceTypeErrorRunnable(this, callback));
    }

    @Override
    public final void queryDeviceCurrentVer(String deviceSsid, MSmartStepDataCallback<Bundle> callback) {
        OtaUpdater updater = OtaUpdater.getInstance();
        Context context = SdkConfig.getInstance().context;
        // The empty check comes before the running check, so an empty SSID throws even while an
        // OTA operation is running.
        if (TextUtils.isEmpty(deviceSsid)) {
            throw new IllegalArgumentException("deviceSSID is Empty");
        }
        // OtaUpdater is one shared instance guarded by isRunning and also used by startOTAUpdate.
        // Its fields are set before isRunning and before the handler message. A call made while it
        // runs gets CODE_REPEAT_CALL inline.
        if (!updater.isRunning) {
            updater.otaMode = 1;
            updater.context = context.getApplicationContext();
            updater.callback = callback;
            updater.deviceSsid = deviceSsid;
            updater.isRunning = true;
            // Message 3 is also what startOTAUpdate sends when needConnectAp is false.
            updater.handler.sendEmptyMessage(3);
            Logger.warn(OtaUpdater.TAG, "getDeviceCurrentVer ap:false");
            return;
        }
        callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_REPEAT_CALL));
    }

    /**
     * 检查OTA固件接口
     *
     * @param deviceId 设备ID
     * @param callback 返回结果
     */
    @Override
    public final void checkOTAFirmware(String deviceId, MSmartDataCallback<Bundle> callback) {
        new CheckFirmwareTask(this, deviceId, callback).executeOnExecutor(executor);
    }

    @Override
    public final void queryDeviceOTAVersion(String deviceId, MSmartDataCallback<List<Bundle>> callback) {
        // The request is enqueued on the cloud client, and OtaListTask receives the response along
        // with deviceId.
        applianceApi.checkDeviceUpdate(deviceId).enqueue(new OtaListTask(this, deviceId, callback));
    }

    @Override
    public final void startOTAUpdate(String deviceSsid, String filePath, boolean needConnectAp, MSmartStepDataCallback<Bundle> callback) {
        OtaUpdater updater = OtaUpdater.getInstance();
        Context context = SdkConfig.getInstance().context;
        // Either empty argument throws IllegalArgumentException before the running check is made.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(deviceSsid)) {
            throw new IllegalArgumentException("filePath or deviceSSID is Empty");
        }
        if (!updater.isRunning) {
            updater.otaMode = 2;
            updater.context = context.getApplicationContext();
            updater.callback = callback;
            updater.deviceSsid = deviceSsid;
            // reboot is reset to false on every start, so a value left from an earlier run does
            // not carry over.
            updater.reboot = false;
            updater.filePath = filePath;
            updater.isRunning = true;
            // needConnectAp true sends message 1, false sends 3; so with needConnectAp false the
            // update starts with the same message as queryDeviceCurrentVer.
            updater.handler.sendEmptyMessage(!needConnectAp ? 3 : 1);
            Logger.warn(OtaUpdater.TAG, "startOTAUpdate 1104 ap:" + needConnectAp + "filePath:" + filePath + "  reboot: false");
            return;
        }
        callback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_REPEAT_CALL));
    }

    @Override
    public final void startDeviceOTA(String deviceId, MSmartCallback callback) {
        applianceApi.confirmDeviceUpdate(deviceId).enqueue(new VoidRequestTask(this, callback));
    }

    @Override
    public final void modifyDeviceInfo(String deviceId, String deviceName, String deviceDescription, MSmartCallback callback) {
        new ModifyDeviceInfoTask(this, deviceId, deviceName, deviceDescription, callback).executeOnExecutor(executor);
    }

    @Override
    public final void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        new LocalDeviceListTask(this, callback).executeOnExecutor(executor);
    }

    @Override
    public final void getDeviceByID(String deviceId, MSmartDataCallback<Bundle> callback) {
        new LocalDeviceByIdTask(this, deviceId, callback).executeOnExecutor(executor);
    }

    @Override
    public final void getDeviceUserList(List<String> deviceIds, MSmartDataCallback<List<Bundle>> callback) {
        new DeviceShareUsersTask(this, deviceIds, callback).executeOnExecutor(executor);
    }

    @Override
    public final void getDeviceUserList(String deviceId, MSmartDataCallback<List<Bundle>> callback) {
        new SingleDeviceShareTask(this, deviceId, callback).executeOnExecutor(executor);
    }

    @Override
    public final void deleteDevice(String deviceId, MSmartCallback callback) {
        new DeleteDeviceTask(this, deviceId, callback).executeOnExecutor(executor);
    }

    @Override
    public final void getDeiceBindInfo(String deviceId, MSmartDataCallback<Bundle> callback) {
        new GetDeviceBindInfoTask(this, deviceId, callback).executeOnExecutor(executor);
    }

    @Override
    public final void inviteDeviceUser(String deviceId, String account, MSmartCallback callback) {
        // inviteShareUser takes the account first, whereas requestShareUser in applyDevice takes
        // deviceId first.
        applianceApi.inviteShareUser(account, deviceId).enqueue(new InviteDeviceUserCallback(this, callback));
    }

    @Override
    public final void confirmDeviceInvitation(String deviceId, String userId, boolean accept, MSmartCallback callback) {
        new ResponseInvitationTask(this, deviceId, userId, accept, callback).executeOnExecutor(executor);
    }

    @Override
    public final void applyDevice(String deviceId, String account, MSmartCallback callback) {
        applianceApi.requestShareUser(deviceId, account)
                .enqueue(new ApplyDeviceCallback(this, callback));
    }

    @Override
    public final void confirmDeviceApply(String deviceId, String userId, boolean accept, MSmartCallback callback) {
        new ResponseApplyTask(this, deviceId, userId, accept, callback).executeOnExecutor(executor);
    }

    @Override
    public final void deleteDeviceUser(String userId, String deviceId, MSmartCallback callback) {
        new DeleteUserDeviceTask(this, userId, deviceId, callback).executeOnExecutor(executor);
    }

    @Override
    public final void deleteDeviceUser(Boolean isOwner, String userId, String deviceId, MSmartCallback callback) {
        new DeleteUserDeviceLocalTask(this, userId, deviceId, isOwner, callback).executeOnExecutor(executor);
    }

    @Override
    public final void syncCloudData(MSmartCallback callback) {
        new UserSessionTask(this, callback).executeOnExecutor(executor);
    }

    // 根据事件码，处理事件
    @Override
    public final MSmartErrorMessage handleEvent(MSmartEvent event) {
        // The four codes below return their own result; every other code falls through to
        // BaseDeviceManager. Here null means success, except for activation, which returns a
        // code-0 message carrying the device.
        switch (event.eventCode) {
            // 账户登录成功
            case 4097: {
                Logger.debug("Handle login success internal event!");
                // Push messages for the user are handled from login on.
                SdkConfig.getInstance().pushEnabled = true;
                // The event's extras go straight into the sync, which reads userAccount from them,
                // so a login event needs a non-null bundle.
                return syncDataAfterLogin(event.getExtraData());
            }
            // 账户登出成功
            case 4098: {
                Logger.debug("Handle logout success internal event!");
                // Logout only stops the registry. The local tables stay as they are until the next
                // login sync rewrites them.
                DeviceRegistry.getInstance().stop();
                return null;
            }
            // 设备添加
            case 16385: {
                Logger.debug("Handle internal add event!");
                // The device extra must be a Device. If it is missing, saveAddedDevice gets null
                // and throws IllegalArgumentException; any other type throws ClassCastException
                // here.
                Serializable serializable = event.getExtraData().getSerializable("device");
                return saveAddedDevice((Device) serializable);
            }
            // 设备激活
            case 16386: {
                Logger.debug("Handle internal active event!");
                Serializable serializable = event.getExtraData().getSerializable("device");
                return activateDeviceBySn((Device) serializable);
            }
            default:
                break;
        }
        return super.handleEvent(event);
    }

    /**
     * 登录之后的数据同步，包括同步账户，同步设备列表等，所有数据以云端数据为准
     *
     * @param extra 登录传入的额外数据
     * @return 错误信息
     */
    private MSmartErrorMessage syncDataAfterLogin(Bundle extra) {
        // Uses the same monitor as saveAddedDevice, activateDeviceBySn and syncUserDataOnly, so a
        // login sync never interleaves with an add or activate.
        synchronized (this) {
            Logger.info("Sync data after login success!");
            long beginTime = System.currentTimeMillis();
            // 启动设备管理器
            DeviceRegistry.getInstance().start();
            // The device state caches of a former business layer are not part of this SDK; there
            // is nothing else to clear here.
            DeviceCommandSender.getInstance().init(SdkConfig.getInstance().context);
            // 重置
            List<UserDevice> agUserDeviceList = UserDeviceTable.findAllUserDevices();
            // Only bound user-device rows and their device rows are deleted; unbound rows survive.
            // The deletion happens before any request, so if a request fails below, the bound
            // devices stay removed.
            for (UserDevice userDevice : agUserDeviceList) {
                // 只删除已绑定的设备
                if (userDevice.isBind) {
                    UserDeviceTable.deleteUserDevice(userDevice);
                    DeviceDao.deleteBySn(userDevice.deviceSN);
                }
            }
            agUserDeviceList.clear();
            // 请求数据
            Logger.info("Begin request data");
            // All three blocking requests are built before any result is read. Results are checked
            // in the order types, user, devices. The first failure is converted, queued to
            // LogUploader as scene-error params, and returned.
            ResponseFuture<HomegroupList> typeFuture = applianceApi.listApplianceTypes().execute(null);
            ResponseFuture<UserProfile> userInfoFuture = accountApi.getUserInfo().execute(null);
            ResponseFuture<DeviceList> deviceListFuture = applianceApi.listApplianceUsers().execute(null);

            if (!typeFuture.getResult().isSuccess()) {
                Logger.error("Sync device type data failed: " + typeFuture.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(typeFuture.getResult());

                ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
                LogUploader.getInstance().enqueue(params);

                return errorMessage;
            } else {
                Logger.info("Sync device type data success!");
            }
            // Each cloud type becomes a DeviceTypeDao row, which getDeviceTypeName and
            // activateDeviceBySn later read. A null or empty list stores nothing.
            List<HomegroupList.HomegroupInfo> homegroups = typeFuture.getResult().data.list;
            if (null != homegroups && !homegroups.isEmpty()) {
                // 存储设备类型数据
                for (HomegroupList.HomegroupInfo type : homegroups) {
                    DeviceTypeName deviceTypeName = new DeviceTypeName();
                    deviceTypeName.deviceType = type.type;
                    deviceTypeName.deviceTypeName = type.name;
                    DeviceTypeDao.insertDeviceType(deviceTypeName);
                }
                homegroups.clear();
            }

            if (!userInfoFuture.getResult().isSuccess()) {
                Logger.error("Sync user info failed: " + userInfoFuture.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(userInfoFuture.getResult());

                ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
                LogUploader.getInstance().enqueue(params);

                return errorMessage;
            } else {
                Logger.info("Sync user info success!");
            }
            // The user row is keyed by SdkConfig's userId, not by the id in the profile.
            UserProfile profile = userInfoFuture.getResult().data;
            User2 user = new User2();
            user.userID = SdkConfig.getInstance().userId;
            user.userMobile = profile.mobile;
            user.userEmail = profile.email;
            user.userAddress = profile.address;
            user.userAge = profile.age;
            user.userNickName = profile.nickname;
            user.userSignature = profile.signature;
            user.userSex = profile.sex;
            user.userTelephone = profile.phone;
            user.userPicUrl = profile.profilePicUrl;
            // 存储用户信息
            if (!UserTable.insertUser(user)) {
                // A false result from insertUser is taken to mean the row exists, so the same data
                // is written by updateUser instead.
                UserTable.updateUser(user);
            }
            // 存储用户账户信息
            Account account = new Account();
            // The account row takes its id from the profile, while the user row above uses
            // SdkConfig's userId.
            account.userId = profile.id;
            account.userAccount = extra.getString("userAccount");
            account.userPassword = "";
            AccountDao.insertAccount(account);

            // By this point types and the user are already stored. A failed device list returns
            // its error without touching any device row.
            if (!deviceListFuture.getResult().isSuccess()) {
                Logger.info("Sync user device list failed: " + deviceListFuture.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(deviceListFuture.getResult());

                ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
                LogUploader.getInstance().enqueue(params);

                return errorMessage;
            } else {
                Logger.info("Sync user device list success!");
            }
            List<DeviceList.DeviceItem> deviceList = deviceListFuture.getResult().data.list;
            if (deviceList != null) {
                if (!deviceList.isEmpty()) {
                    // The access token serves as the AES key for every encrypted serial in the
                    // list.
                    String userKey = SdkConfig.getInstance().accessToken;
                    for (DeviceList.DeviceItem deviceItem : deviceList) {
                        // 过滤被共享的设备
                        if ("2".equals(deviceItem.userType)) {
                            continue;
                        }
                        String deviceSn = CryptoUtils.decryptAesWithKey(deviceItem.sn, userKey);
                        Device device = new Device();
                        device.deviceSN = deviceSn;
                        device.deviceID = deviceItem.id;
                        // 这里以云端下发的数据为标准，不从数据库中提取
                        device.isWanOnline = "1".equals(deviceItem.onlineStatus);
                        device.setDeviceType(deviceItem.type);
                        device.deviceSubtype = deviceItem.modelNumber;
                        device.deviceName = deviceItem.name;
                        device.deviceDescription = deviceItem.des;
                        device.deviceProtocolVersion = deviceItem.wifiVersion;
                        device.isLanOnline = false;
                        device.deviceProtocolVersion = "0";// 协议版本
                        // Every field comes from the cloud item except isLanOnline, which is
                        // copied from an existing row. For example, a device seen on the LAN
                        // before login keeps isLanOnline true.
                        Device temp = DeviceDao.findBySn(deviceSn);
                        if (temp == null) {
                            DeviceDao.insertDevice(device);
                        } else {
                            // 这里为防止覆盖
                            device.isLanOnline = temp.isLanOnline;
                            DeviceDao.updateDevice(device);
                        }
                        UserDevice userDevice = new UserDevice();
                        userDevice.userID = SdkConfig.getInstance().userId;
                        userDevice.deviceSN = deviceSn;
                        userDevice.deviceName = deviceItem.name;
                        // Every synced row is marked bound, which makes it a target of the
                        // bound-row cleanup at the start of the next login sync. SdkConfig's
                        // userId must be non-null for the owner check.
                        userDevice.isBind = true;
                        // 1003 所有者角色，1004 共享用户角色
                        userDevice.roleID = SdkConfig.getInstance().userId.equals(deviceItem.userId)
                                ? "1003" : "1004";
                        // 查询数据库
                        UserDevice tempUserDevice = UserDeviceTable.findUserDevice(deviceSn, SdkConfig.getInstance().userId);
                        // A row for this serial and user is inserted when absent and updated
                        // otherwise, so repeated syncs do not duplicate rows.
                        if (tempUserDevice == null) {
                            UserDeviceTable.insertUserDevice(userDevice);
                        } else {
                            UserDeviceTable.updateUserDevice(userDevice);
                        }
                        // 存入设备管理器
                        DeviceRegistry.getInstance().putDevice(device);
                        // 设置设备ID
                        DeviceManager.getInstance().setDeviceIdAsync(device.deviceID, device.deviceSN);
                    }
                    // The response list is cleared once each item has been stored.
                    deviceList.clear();
                }
            }
            // After the sync a LAN collection runs on the single-thread pool with no callback
            // attached. 5000 goes in where startScanLanDevice passes its caller's timeout.
            DeviceCollector collector = new DeviceCollector(5000);
            ThreadPools.getSingleThreadPool().execute(collector);
            // Logs the elapsed milliseconds since beginTime.
            Logger.info("Sync data after login coast time: " + (System.currentTimeMillis() - beginTime));
        }
        // Returned to handleEvent as the success result of the login event.
        return null;
    }

    /**
     * Upserts the device row by serial, binds it to the current user as a bound owner (role 1003),
     * then puts it in DeviceRegistry. It holds the same monitor as the login sync. A null device
     * throws rather than returning an error.
     */
    private synchronized MSmartErrorMessage saveAddedDevice(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Add device but device illegal!");
        }
        // 添加到数据库
        Device dbDevice = DeviceDao.findBySn(device.deviceSN);
        if (dbDevice == null) {
            DeviceDao.insertDevice(device);
        } else {
            DeviceDao.updateDevice(device);
        }
        // 与用户绑定
        UserDevice userDevice = UserDeviceTable.findUserDevice(device.deviceSN, SdkConfig.getInstance().userId);
        if (userDevice == null) {
            userDevice = new UserDevice();
            userDevice.deviceSN = device.deviceSN;
            userDevice.userID = SdkConfig.getInstance().userId;
            userDevice.deviceName = device.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            UserDeviceTable.insertUserDevice(userDevice);
        } else {
            userDevice.userID = SdkConfig.getInstance().userId;
            userDevice.deviceName = device.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            UserDeviceTable.updateUserDevice(userDevice);
        }
        // 更新到设备管理器中
        DeviceRegistry.getInstance().putDevice(device);
        return null;
    }

    /**
     * 通知云端激活设备
     * activateDeviceBySn
     *
     * @param device 设备信息
     * @return 错误信息
     */
    private synchronized MSmartErrorMessage activateDeviceBySn(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Add device but device illegal!");
        }
        // Without a name, one is built from the type name, serial and SSID. When the type is
        // missing from DeviceTypeDao, an empty name is passed and buildDeviceKey takes the type
        // code from the serial number.
        if (TextUtils.isEmpty(device.deviceName)) {
            DeviceTypeName typeName = DeviceTypeDao.findByType(device.deviceType);
            device.deviceName = WifiSsidUtils.buildDeviceKey(typeName == null ? "" : typeName.deviceTypeName
                    , device.deviceSN, device.deviceSSID);
        }
        // 激活设备
        ResponseFuture<ApplianceInfo2> activeFuture = applianceApi.bindUser(device.deviceSN
                , device.deviceName, device.deviceType, device.deviceSubtype, device.deviceDescription)
                .execute(null);
        // The bind call blocks. On failure the error is logged, queued to LogUploader and returned
        // before any local write.
        if (activeFuture.getResult().isSuccess()) {
            Logger.debug("MSmartUserDeviceManager", "Active device by SN success! ");
        } else {
            MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(activeFuture.getResult());
            Logger.error("MSmartUserDeviceManager", "Active device by SN failed: " + errorMessage.toString());

            ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
            LogUploader.getInstance().enqueue(params);

            return errorMessage;
        }
        // The cloud id of the new binding, written both to the database row and to the registry
        // entry.
        String deviceId = activeFuture.getResult().data.id;
        // 激活过后需要再查询绑定信息是否是在线的
        ResponseFuture<HomegroupDeviceInfo> bindInfoFuture = applianceApi.getApplianceBindInfo(deviceId).execute(null);
        Device temp = DeviceDao.findBySn(device.deviceSN);
        // 这里以云端返回的为准，为了防止产生覆盖
        boolean isOnline = temp == null ? device.isWanOnline : temp.isWanOnline;
        if (bindInfoFuture.getResult().isSuccess()) {
            HomegroupDeviceInfo applianceBind = bindInfoFuture.getResult().data;
            isOnline = "1".equals(applianceBind.onlineStatus);
        } else {
            // 激活成功，但是后续的查询失败了
            Logger.error("Active device success,while request device bind info failed: " + bindInfoFuture.getResult().toString());
        }
        device.deviceID = deviceId;
        // 设备在线或者离线,以云端查询的为准
        device.isWanOnline = isOnline;
        // 添加到数据库
        if (temp == null) {
            Logger.info("Add device to db: " + device.toString());
            DeviceDao.insertDevice(device);
        } else {
            temp.deviceID = deviceId;
            temp.isWanOnline = isOnline;
            temp.deviceName = device.deviceName;
            Logger.info("Update device to db: " + temp.toString());
            DeviceDao.updateDevice(temp);
        }
        // 与用户绑定
        UserDevice userDevice = UserDeviceTable.findUserDevice(device.deviceSN, SdkConfig.getInstance().userId);
        if (null == userDevice) {
            userDevice = new UserDevice();
            userDevice.deviceSN = device.deviceSN;
            userDevice.userID = SdkConfig.getInstance().userId;
            userDevice.deviceName = device.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            UserDeviceTable.insertUserDevice(userDevice);
        } else {
            userDevice.userID = SdkConfig.getInstance().userId;
            userDevice.deviceName = device.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            UserDeviceTable.updateUserDevice(userDevice);
        }

        // 更新到设备管理器中
        Device managerDevice = DeviceRegistry.getInstance().getDeviceBySn(device.deviceSN);
        // An existing registry entry gets the new id through updateDeviceId and the name set
        // directly; its other fields, such as online status, are left as they were.
        if (managerDevice == null) {
            DeviceRegistry.getInstance().putDevice(device);
        } else {
            DeviceRegistry.getInstance().updateDeviceId(device.deviceSN, deviceId);
            managerDevice.deviceName = device.deviceName;
        }

        // Code 0 with the activated device under the key device, so callers of handleEvent can
        // read the updated device.
        MSmartErrorMessage resultMessage = new MSmartErrorMessage(0);
        Bundle data = new Bundle();
        data.putSerializable("device", device);
        resultMessage.setExtras(data);

        return resultMessage;
    }


    /**
     * Package-private refresh of the user row and device list under the same monitor as the login
     * sync. Compared with that sync, it leaves out the registry start, the sender init, type and
     * account storage, bound-row cleanup and the LAN collection.
     */
    final MSmartErrorMessage syncUserDataOnly() {
        synchronized (this) {
            Logger.info("Sync data after login success!");
            long beginTime = System.currentTimeMillis();
            Logger.info("Begin request data");
            // Both requests are built before either result is checked. The user result is checked
            // first, and its failure returns before any write.
            ResponseFuture<UserProfile> userInfoFuture = accountApi.getUserInfo().execute(null);
            ResponseFuture<DeviceList> deviceListFuture = applianceApi.listApplianceUsers().execute(null);

            if (!userInfoFuture.getResult().isSuccess()) {
                Logger.error("Sync user info failed: " + userInfoFuture.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(userInfoFuture.getResult());

                ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
                LogUploader.getInstance().enqueue(params);

                return errorMessage;
            }

            Logger.info("Sync user info success!");
            UserProfile profile = userInfoFuture.getResult().data;
            User2 user = new User2();
            user.userID = SdkConfig.getInstance().userId;
            user.userMobile = profile.mobile;
            user.userEmail = profile.email;
            user.userAddress = profile.address;
            user.userAge = profile.age;
            user.userNickName = profile.nickname;
            user.userSignature = profile.signature;
            user.userSex = profile.sex;
            user.userTelephone = profile.phone;
            user.userPicUrl = profile.profilePicUrl;
            // 存储用户信息
            if (!UserTable.insertUser(user)) {
                UserTable.updateUser(user);
            }

            if (!deviceListFuture.getResult().isSuccess()) {
                Logger.info("Sync user device list failed: " + deviceListFuture.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(deviceListFuture.getResult());

                ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
                LogUploader.getInstance().enqueue(params);

                return errorMessage;
            }
            Logger.info("Sync user device list success!");
            List<DeviceList.DeviceItem> deviceList = deviceListFuture.getResult().data.list;
            // deleteAll runs only after both requests have succeeded, so a failed request leaves
            // the stored rows untouched.
            deviceStore.deleteAll();
            if (null != deviceList && !deviceList.isEmpty()) {
                String userKey = SdkConfig.getInstance().accessToken;
                // Each item is handled as in syncDataAfterLogin: shared items are skipped, serials
                // are decrypted with the access token, the stored LAN flag is kept, and the owner
                // or shared role is set.
                for (DeviceList.DeviceItem deviceItem : deviceList) {
                    // 过滤被共享的设备
                    if ("2".equals(deviceItem.userType)) {
                        continue;
                    }
                    String deviceSn = CryptoUtils.decryptAesWithKey(deviceItem.sn, userKey);
                    Device device = new Device();
                    device.deviceSN = deviceSn;
                    device.deviceID = deviceItem.id;
                    // 这里以云端下发的数据为标准，不从数据库中提取
                    device.isWanOnline = "1".equals(deviceItem.onlineStatus);
                    device.setDeviceType(deviceItem.type);
                    device.deviceSubtype = deviceItem.modelNumber;
                    device.deviceName = deviceItem.name;
                    device.deviceDescription = deviceItem.des;
                    device.deviceProtocolVersion = deviceItem.wifiVersion;
                    device.isLanOnline = false;
                    device.deviceProtocolVersion = "0";// 协议版本
                    Device temp = DeviceDao.findBySn(deviceSn);
                    if (temp == null) {
                        DeviceDao.insertDevice(device);
                    } else {
                        // 这里为防止覆盖
                        device.isLanOnline = temp.isLanOnline;
                        DeviceDao.updateDevice(device);
                    }
                    UserDevice userDevice = new UserDevice();
                    userDevice.userID = SdkConfig.getInstance().userId;
                    userDevice.deviceSN = deviceSn;
                    userDevice.deviceName = deviceItem.name;
                    userDevice.isBind = true;
                    // 1003 所有者角色，1004 共享用户角色
                    userDevice.roleID = SdkConfig.getInstance().userId.equals(deviceItem.userId)
                            ? "1003" : "1004";
                    // 查询数据库
                    UserDevice tempUserDevice = UserDeviceTable.findUserDevice(deviceSn, SdkConfig.getInstance().userId);
                    if (tempUserDevice == null) {
                        UserDeviceTable.insertUserDevice(userDevice);
                    } else {
                        UserDeviceTable.updateUserDevice(userDevice);
                    }
                    // 存入设备管理器
                    DeviceRegistry.getInstance().putDevice(device);
                    // 设置设备ID
                    DeviceManager.getInstance().setDeviceIdAsync(device.deviceID, device.deviceSN);
                }
                deviceList.clear();
            }
            Logger.info("Sync data after login coast time: " + (System.currentTimeMillis() - beginTime));
        }
        return null;
    }
}
