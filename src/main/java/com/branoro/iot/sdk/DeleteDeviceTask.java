/*
 * Deletes a device for the current user on a background thread and reports the outcome to an
 * MSmartCallback on the main thread. doInBackground needs both the local Device row and the
 * user-device relation. The stored role decides the cloud call: it either unbinds the appliance or
 * cancels a share from the owner, whom it finds through getApplianceBindInfo. The relation row and
 * the DeviceRegistry entry are removed only after the cloud call succeeds, and the Device row
 * stays in DeviceDao. A null result means success; any MSmartErrorMessage goes to onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 删除设备的异步任务
 */
final class DeleteDeviceTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String deviceId;
    final MSmartCallback callback;

    DeleteDeviceTask (UserDeviceManagerImpl manager, String deviceId, MSmartCallback callback) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage msSmartErrorMessage) {
        if (msSmartErrorMessage == null) {
            callback.onComplete();
        } else {
            callback.onError(msSmartErrorMessage);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        Device device = DeviceDao.findById(deviceId);
        //确认本地存在设备数据
        if (device != null) {
            UserDevice userDevice = UserDeviceTable.findUserDevice(device.deviceSN,
                    UserDeviceManagerImpl.getCurrentUserId());
            //确认本地存在用户设备关系
            if (userDevice != null) {
                ResponseFuture<Void> responseFuture;
                // equalsIgnoreCase on the literal tolerates a null roleID, which falls into the
                // share branch.
                if ("1003".equalsIgnoreCase(userDevice.roleID)) {
                    //用户是设备拥有者
                    responseFuture = manager.applianceApi.unbindAppliance(deviceId).execute(null);
                } else {
                    //用户是被授权的用户，先查询设备拥有者
                    ResponseFuture<HomegroupDeviceInfo> future =
                            manager.applianceApi.getApplianceBindInfo(deviceId).execute(null);
                    // The owner lookup must succeed first, because cancelShare needs the owner's
                    // user ID from that response.
                    if (!future.getResult().isSuccess()) {
                        Logger.warn("MSmartUserDeviceManager",
                                "Delete device failed: " + future.getResult().toString());
                        return ErrorMessageConverter.toErrorMessage(future.getResult());
                    }
                    String ownerId = future.getResult().data.userId;
                    responseFuture = manager.applianceApi.cancelShare(ownerId, deviceId)
                            .execute(null);
                }
                // Local data changes only when the cloud call succeeds, so a failed request leaves
                // the relation and the registry entry in place for a retry.
                if (responseFuture.getResult().isSuccess()) {
                    Logger.debug("MSmartUserDeviceManager", "Delete device success!");
                    UserDeviceTable.deleteUserDevice(userDevice);
                    DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();
                    deviceRegistry.removeDeviceBySn(device.deviceSN);
                    return null;
                } else {
                    Logger.warn("MSmartUserDeviceManager",
                            "Delete device failed: " + responseFuture.getResult().toString());
                    return ErrorMessageConverter.toErrorMessage(responseFuture.getResult());
                }
            }
        }
        // Reached when either local record is missing, without any network call.
        MSmartErrorMessage msSmartErrorMessage =
                new MSmartErrorMessage(MSmartErrorCode.CODE_DEVICE_NOT_EXIST, "Device not exist in local", null);
        Logger.warn("Delete device failed as device not exist in local: " + msSmartErrorMessage.toString());
        return msSmartErrorMessage;
    }
}
