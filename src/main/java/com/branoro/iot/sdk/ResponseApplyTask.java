/*
 * Sends the owner's answer to a user's share application and, when it is accepted, records the
 * applicant's user-device relation locally. The cloud call runs in doInBackground. Local storage
 * changes only after that call succeeds, and only if the Device is already stored. onPostExecute
 * completes the callback on null; otherwise it queues an error report with scene 4 to LogUploader
 * before passing the error to onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 回复设备申请的异步任务
 */
final class ResponseApplyTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String deviceId;
    final String userId;
    final boolean accept;
    final MSmartCallback callback;

    ResponseApplyTask(UserDeviceManagerImpl manager, String deviceId, String userId, boolean accept, MSmartCallback callback) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.userId = userId;
        this.accept = accept;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage msSmartErrorMessage) {
        if (msSmartErrorMessage == null) {
            callback.onComplete();
        } else {
            ParamFactory paramFactory = ParamFactory.getInstance();
            // Failures are queued for upload before the caller hears of them; successes are not
            // reported.
            ErrorParams errorParams = paramFactory.buildSceneErrorParams(4, msSmartErrorMessage);
            LogUploader uploader = LogUploader.getInstance();
            uploader.enqueue(errorParams);
            callback.onError(msSmartErrorMessage);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        //向服务端回复设备申请
        ResponseFuture<Void> future =
                manager.applianceApi.respondShareRequest(deviceId, userId, accept).execute(null);
        if (future.getResult().isSuccess()) {
            //请求成功
            Logger.debug("MSmartUserDeviceManager", "Response device apply success!");
            // A missing local Device is only logged, and the task still reports success because
            // the server took the answer.
            if (accept) {
                //如果接收该申请
                //将设备-用户关系保存到数据库
                Device device = DeviceDao.findById(deviceId);
                if (device != null) {
                    //设备存在数据库里的情况下
                    //将用户设备关系插入到数据库
                    UserDevice userDevice = UserDeviceTable.findUserDevice(device.deviceSN,
                            userId);
                    // Upsert keyed on serial number and applicant: a new row is inserted, or the
                    // existing one is updated, with isBind true and role 1004. That role differs
                    // from the 1003 that DeleteDeviceTask treats as owner.
                    if (userDevice == null) {
                        userDevice = new UserDevice();
                        userDevice.deviceSN = device.deviceSN;
                        userDevice.userID = userId;
                        userDevice.deviceName = device.deviceName;
                        userDevice.isBind = true;
                        userDevice.roleID = "1004";
                        UserDeviceTable.insertUserDevice(userDevice);
                    } else {
                        userDevice.deviceName = device.deviceName;
                        userDevice.isBind = true;
                        userDevice.roleID = "1004";
                        UserDeviceTable.updateUserDevice(userDevice);
                    }
                } else {
                    Logger.error("MSmartUserDeviceManager", "Response user device application while device not exist in local");
                }
            } else {
                Logger.debug("MSmartUserDeviceManager", "Refuse user device application!");
            }
            return null;
        } else {
            Logger.warn("MSmartUserDeviceManager", "Response device apply failed: " + future.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(future.getResult());
        }
    }
}
