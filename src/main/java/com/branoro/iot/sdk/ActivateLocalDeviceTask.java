/*
 * Activates a device that is already stored in the local device table. It looks the device up by
 * serial, binds it to the current user on the cloud without tokens, and on success refreshes the
 * name and online state from bind info. It then upserts the user-device link, writes the device
 * row back, syncs the in-memory registry, and reports the outcome through the callback on the main
 * thread. It never inserts a device row, because a missing row ends the task early with a
 * device-not-exist error.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ActivateLocalDeviceTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    /**
     * Despite its name, this holds a serial number: it is passed to findBySn and stored as the
     * user-device serial.
     */
    final String deviceId;
    final MSmartCallback callback;

    ActivateLocalDeviceTask(UserDeviceManagerImpl userDeviceManager, String deviceId,
                             MSmartCallback callback) {
        this.manager = userDeviceManager;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        Device device = manager.deviceDao.findBySn(deviceId);
        // Returns CODE_DEVICE_NOT_EXIST before any network call when no row matches the serial.
        if (device == null) {
            MSmartErrorMessage errorMessage = new MSmartErrorMessage(
                    MSmartErrorCode.CODE_DEVICE_NOT_EXIST,
                    "Device not exist in local", null);
            Logger.e("Active device failed as device not exist in local: "
                    + errorMessage.toString());
            return errorMessage;
        }

        // 执行激活操作
        ResponseFuture<ApplianceInfo2> response = manager
                .applianceApi.bindUser(
                        device.deviceSN, device.deviceName,
                        device.deviceType, device.deviceSubtype,
                        device.deviceDescription)
                .execute(null);
        // 激活失败，直接返回错误信息
        if (!response.getResult().isSuccess()) {
            Logger.e("MSmartUserDeviceManager", "Active device failed: "
                    + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }

        Logger.d("MSmartUserDeviceManager", "Active device success!");
        // 激活成功，更新设备数据
        final String theApplianceId = response.getResult().data.id;
        ResponseFuture<HomegroupDeviceInfo> bindInfoResponse = manager.applianceApi
                .getApplianceBindInfo(theApplianceId)
                .execute(null);
        // Keeps the stored WAN flag unless bind info succeeds; in that case the device is online
        // only when onlineStatus equals "1". A bind-info failure is only logged.
        boolean isOnline = device.isWanOnline;
        if (bindInfoResponse.getResult().isSuccess()) {
            HomegroupDeviceInfo homegroupDevice = bindInfoResponse.getResult().data;
            isOnline = "1".equals(homegroupDevice.onlineStatus);
            device.deviceName = homegroupDevice.name;
        } else {
            Logger.e("Active device success,while request device bind info failed: "
                    + bindInfoResponse.getResult().toString());
        }

        // Inserts or updates the current user's link to this serial, marking it bound with role id
        // "1003" either way.
        UserDevice userDevice = manager.deviceStore.findUserDevice(
                deviceId, UserDeviceManagerImpl.getCurrentUserId());
        if (userDevice == null) {
            userDevice = new UserDevice();
            userDevice.userID = UserDeviceManagerImpl.getCurrentUserId();
            userDevice.deviceSN = deviceId;
            userDevice.deviceName = device.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            manager.deviceStore.insertUserDevice(userDevice);
        } else {
            userDevice.userID = UserDeviceManagerImpl.getCurrentUserId();
            userDevice.deviceName = device.deviceName;
            userDevice.isBind = true;
            userDevice.roleID = "1003";
            manager.deviceStore.updateUserDevice(userDevice);
        }

        device.deviceID = theApplianceId;
        device.isWanOnline = isOnline;
        // The row came from findBySn above, so an update rather than an insert persists the new
        // id, name and online flag.
        manager.deviceDao.updateDevice(device);

        // 同步激活后的设备到内存
        if (DeviceRegistry.getInstance().getDeviceBySn(deviceId) == null) {
            // New registry entries take this Device object; existing entries only have their id
            // changed.
            DeviceRegistry.getInstance().putDevice(device);
        } else {
            DeviceRegistry.getInstance().updateDeviceId(device.deviceSN, theApplianceId);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        if (errorMessage == null) {
            // Success carries no data, unlike the token-based activation.
            callback.onComplete();
            return;
        }

        // The error path queues a log upload before notifying the caller.
        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
