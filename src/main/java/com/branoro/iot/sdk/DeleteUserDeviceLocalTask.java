package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class DeleteUserDeviceLocalTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String userId;
    final String deviceId;
    final Boolean isOwner;
    final MSmartCallback callback;

    /**
     * Same flow as DeleteUserDeviceTask, with an extra flag saying whether the caller owns the
     * device; it decides whether the device row itself is removed from the device table.
     */
    DeleteUserDeviceLocalTask(UserDeviceManagerImpl userDeviceManager,
                              String userId, String deviceId, Boolean isOwner,
                              MSmartCallback callback) {
        this.manager = userDeviceManager;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isOwner = isOwner;
        this.callback = callback;
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        ResponseFuture<Void> response = manager.applianceApi.cancelShare(userId, deviceId)
                .execute(null);

        if (response.getResult().isSuccess()) {
            Logger.d("MSmartUserDeviceManager", "Delete device user success!");
            // 先查出设备信息
            Device device = manager.deviceDao.findById(deviceId);
            if (device != null) {
                // isOwner is a Boolean and is auto-unboxed here, so passing null throws a
                // NullPointerException on the worker thread. The device row is removed only when
                // the caller is not the device's owner.
                if (!isOwner) {
                    // The device row is deleted before the user-device lookup. That lookup uses
                    // only the serial number read beforehand, so the deletion does not affect it.
                    manager.deviceDao.deleteDevice(device);
                }
                UserDevice userDevice = manager.deviceStore.findUserDevice(device.deviceSN, userId);
                if (userDevice != null) {
                    // Only the serial number and user id are set on the object passed for
                    // deletion.
                    userDevice = new UserDevice();
                    userDevice.deviceSN = device.deviceSN;
                    userDevice.userID = userId;
                    manager.deviceStore.deleteUserDevice(userDevice);
                    Logger.i("Delete user device success");
                } else {
                    Logger.e("Delete user device success,but user device not exist in local!");
                }
            } else {
                Logger.e("Delete user device success,but device not exist in local!");
            }

            // Missing local rows still count as success, because the server side already
            // succeeded.
            return null;
        }

        Logger.e("MSmartUserDeviceManager", "Delete device user failed: "
                + response.getResult().toString());
        return ErrorMessageConverter.toErrorMessage(response.getResult());
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        // The callback is required here; there is no null guard, unlike in UserSessionTask.
        if (errorMessage == null) {
            callback.onComplete();
            return;
        }

        // Errors are queued for upload with scene code 4 and then delivered to the caller.
        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
