/*
 * Removes the link between a user and a device. The cloud cancel-share request runs first on a
 * worker thread, and the local user-device row is deleted only if that request succeeds; the
 * callback is then invoked on the main thread. The device row itself is never deleted here.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 删除用户设备异步任务.
 */
final class DeleteUserDeviceTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String userId;
    final String deviceId;
    final MSmartCallback callback;

    DeleteUserDeviceTask(
            UserDeviceManagerImpl userDeviceManager, String userId, String deviceId,
            MSmartCallback callback) {
        this.manager = userDeviceManager;
        this.userId = userId;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        ResponseFuture<Void> response = manager.applianceApi.cancelShare(userId, deviceId)
                .execute(null);

        if (response.getResult().isSuccess()) {
            Logger.d("MSmartUserDeviceManager", "Delete device user success!");
            // The local lookup is by cloud device id, and the serial from that row is the key into
            // the user-device table. A missing device or link is only logged, and the task still
            // reports success because the cloud step succeeded.
            Device device = manager.deviceDao.findById(deviceId);
            if (device != null) {
                UserDevice userDevice = manager.deviceStore.findUserDevice(device.deviceSN, userId);
                if (userDevice != null) {
                    // The delete is issued with a new record that carries only the serial and user
                    // id, so the deletion matches on those two keys.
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
            return null;
        }

        // A cloud failure returns the converted error and leaves local data untouched.
        Logger.e("MSmartUserDeviceManager", "Delete device user failed: "
                + response.getResult().toString());
        return ErrorMessageConverter.toErrorMessage(response.getResult());
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        if (errorMessage == null) {
            callback.onComplete();
            return;
        }

        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
