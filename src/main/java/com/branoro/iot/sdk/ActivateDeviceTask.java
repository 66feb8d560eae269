/*
 * Binds a device to the current account on the cloud off the main thread, then copies the result
 * into local storage and the in-memory registry, and reports back on the main thread.
 * doInBackground builds a Device from the constructor's serial, type and subtype. It names the
 * device from the locally stored type name and calls the verified bind request with both tokens.
 * It then fetches bind info to refresh the name and online state, upserts the user-to-device row
 * and the device row, and puts or updates the registry entry. onPostExecute reads the deviceInfo
 * field that doInBackground filled, so it relies on AsyncTask running them in that order.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 激活设备异步任务.
 */
final class ActivateDeviceTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String deviceSn;
    final String deviceType;
    final String deviceSubType;
    final String accessToken;
    final String loginToken;
    final MSmartDataCallback callback;

    /**
     * Filled by doInBackground and read by onPostExecute on success; it stays null until the
     * background step starts.
     */
    private Device deviceInfo = null;

    ActivateDeviceTask(UserDeviceManagerImpl userDeviceManager,
                       String deviceSn, String deviceType,
                       String deviceSubType, String accessToken,
                       String loginToken, MSmartDataCallback callback) {
        this.manager = userDeviceManager;
        this.deviceSn = deviceSn;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        this.accessToken = accessToken;
        this.loginToken = loginToken;
        this.callback = callback;
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        deviceInfo = new Device();
        deviceInfo.deviceSN = deviceSn;
        deviceInfo.setDeviceType(deviceType);
        deviceInfo.deviceSubtype = deviceSubType;

        DeviceTypeName entity = manager.deviceTypeDao.findByType(deviceType);
        // When no type-name row exists, the name base is the empty string, and buildDeviceKey
        // combines it with the serial; the SSID argument is empty because none is known here.
        String deviceName = entity != null ? entity.deviceTypeName : "";
        deviceName = WifiSsidUtils.buildDeviceKey(deviceName, deviceInfo.deviceSN, "");
        deviceInfo.deviceName = deviceName;
        deviceInfo.deviceDescription = "";

        Logger.d("The device info :" + deviceInfo.toString());
        // The bind call runs synchronously on this worker thread through execute. A failed result
        // is converted and returned, which skips every local write below.
        ResponseFuture<ApplianceInfo2> response = manager
                .applianceApi.bindUserWithVerification(
                        deviceInfo.deviceSN, deviceInfo.deviceName, deviceInfo.deviceType, deviceInfo.deviceSubtype,
                        deviceInfo.deviceDescription, accessToken, loginToken)
                .execute(null);
        if (!response.getResult().isSuccess()) {
            Logger.e("MSmartUserDeviceManager", "Active device failed: "
                    + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }

        Logger.d("MSmartUserDeviceManager", "Active device success!");
        // 激活成功，更新本地信息
        final String theApplianceId = response.getResult().data.id;
        ResponseFuture<HomegroupDeviceInfo> bindInfoResponse = manager.applianceApi
                .getApplianceBindInfo(theApplianceId)
                .execute(null);
        // Online state starts from the Device's own flag and is replaced only when bind info
        // succeeds. Status "1" means online; any other value, including null, means offline. A
        // bind-info failure is logged but does not fail the activation.
        boolean isOnline = deviceInfo.isWanOnline;
        if (bindInfoResponse.getResult().isSuccess()) {
            HomegroupDeviceInfo homegroupDevice = bindInfoResponse.getResult().data;
            isOnline = "1".equals(homegroupDevice.onlineStatus);
            // The server-side name replaces the locally built one and is written to both the
            // user-device row and the device row below.
            deviceInfo.deviceName = homegroupDevice.name;
        } else {
            Logger.e("Active device success,while request device bind info failed: "
                    + bindInfoResponse.getResult().toString());
        }

        // 添加或更新用户设备信息
        UserDevice userDevice = manager.deviceStore.findUserDevice(deviceSn, UserDeviceManagerImpl.getCurrentUserId());
        // Upserts the link between this serial and the current user: insert when absent, update
        // otherwise. Both paths mark it bound with role id "1003".
        if (userDevice == null) {
            userDevice = new UserDevice();
            userDevice.deviceSN = deviceSn;
            userDevice.userID = UserDeviceManagerImpl.getCurrentUserId();
            userDevice.deviceName = deviceInfo.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            manager.deviceStore.insertUserDevice(userDevice);
        } else {
            userDevice.userID = UserDeviceManagerImpl.getCurrentUserId();
            userDevice.deviceName = deviceInfo.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            manager.deviceStore.updateUserDevice(userDevice);
        }
        // 添加或更新设备信息
        deviceInfo.deviceID = theApplianceId;
        deviceInfo.isWanOnline = isOnline;
        // The device table is matched by serial. An existing row has its fields overwritten from
        // deviceInfo rather than being replaced, so it keeps any other fields it already had.
        Device localDevice = manager.deviceDao.findBySn(deviceSn);
        if (localDevice == null) {
            manager.deviceDao.insertDevice(deviceInfo);
        } else {
            localDevice.deviceSN = deviceInfo.deviceSN;
            localDevice.setDeviceType(deviceInfo.deviceType);
            localDevice.deviceSubtype = deviceInfo.deviceSubtype;
            localDevice.deviceName = deviceInfo.deviceName;
            localDevice.deviceDescription = deviceInfo.deviceDescription;
            localDevice.deviceID = deviceInfo.deviceID;
            localDevice.isWanOnline = deviceInfo.isWanOnline;

            manager.deviceDao.updateDevice(localDevice);
        }
        // 同步添加内存
        if (DeviceRegistry.getInstance().getDeviceBySn(deviceSn) == null) {
            // An unregistered serial gets the new Device object; a registered one only has its id
            // updated, so the in-memory object keeps its other state.
            DeviceRegistry.getInstance().putDevice(deviceInfo);
        } else {
            DeviceRegistry.getInstance().updateDeviceId(deviceInfo.deviceSN, theApplianceId);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        if (errorMessage == null) {
            Bundle args = new Bundle();
            args.putString("deviceSN", deviceInfo.deviceSN);
            args.putString("deviceName", deviceInfo.deviceName);
            args.putString("deviceID", deviceInfo.deviceID);
            args.putString("deviceType", deviceInfo.deviceType);
            args.putString("deviceSubType", deviceInfo.deviceSubtype);
            // Reported as online if either the LAN or the WAN flag is set; this task sets only the
            // WAN flag.
            args.putBoolean("isOnline", deviceInfo.isLanOnline || deviceInfo.isWanOnline);
            callback.onComplete(args);
            return;
        }

        // Failures are queued for log upload before the caller's onError is invoked.
        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
