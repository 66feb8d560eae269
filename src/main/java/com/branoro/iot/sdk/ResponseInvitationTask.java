/*
 * Sends the current user's answer to a device invitation. When the invitation is accepted, it
 * pulls the device's bind info and writes it into local storage and the in-memory registry. The
 * order is respondShareRequest, then getApplianceBindInfo, then upserts of the Device row and of
 * the current user's UserDevice row, then DeviceRegistry.putDevice. Refusing returns success after
 * the first call. Errors from either request come back as an MSmartErrorMessage, which
 * onPostExecute queues for upload with scene 4 before calling onError.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 回复设备邀请异步任务
 */
final class ResponseInvitationTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String deviceId;
    final String invitedUserId;
    final boolean accept;
    final MSmartCallback callback;

    ResponseInvitationTask(UserDeviceManagerImpl manager, String deviceId, String invitedUserId, boolean accept, MSmartCallback callback) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.invitedUserId = invitedUserId;
        this.accept = accept;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage msSmartErrorMessage) {
        if (msSmartErrorMessage == null) {
            callback.onComplete();
        } else {
            ParamFactory paramFactory = ParamFactory.getInstance();
            ErrorParams errorParams = paramFactory.buildSceneErrorParams(4, msSmartErrorMessage);
            LogUploader uploader = LogUploader.getInstance();
            uploader.enqueue(errorParams);
            callback.onError(msSmartErrorMessage);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        //向服务端回复设备邀请
        ResponseFuture<Void> future =
                manager.applianceApi.respondShareRequest(deviceId, invitedUserId, accept).execute(null);
        if (future.getResult().isSuccess()) {
            Logger.debug("MSmartUserDeviceManager", "Response device invitation success!");
            //如果接受设备邀请
            if (accept) {
                //请求服务器获取设备信息
                ResponseFuture<HomegroupDeviceInfo> responseFuture =
                        manager.applianceApi.getApplianceBindInfo(deviceId).execute(null);
                // If this fetch fails, the invitation has already been answered on the server, but
                // nothing is stored locally and the callback gets an error.
                if (responseFuture.getResult().isSuccess()) {
                    //请求设备信息成功,将设备插入到数据库
                    HomegroupDeviceInfo deviceInfo = responseFuture.getResult().data;
                    // The serial arrives encrypted with the access token, and the decrypted value
                    // keys both tables. decryptAesWithKey yields null on failure.
                    String deviceSN = CryptoUtils.decryptAesWithKey(deviceInfo.sn,
                            SdkConfig.getInstance().accessToken);
                    Device device = DeviceDao.findBySn(deviceSN);
                    // A new device starts LAN-offline. For an existing row, isLanOnline keeps its
                    // stored value, while name, type, subtype, description and WAN state are
                    // refreshed.
                    if (device == null) {
                        device = new Device();
                        device.deviceSN = deviceSN;
                        device.deviceID = deviceId;
                        device.deviceName = deviceInfo.name;
                        device.setDeviceType(deviceInfo.type);
                        device.deviceSubtype = deviceInfo.modelNumber;
                        device.deviceDescription = deviceInfo.des;
                        // Only an onlineStatus of exactly "1" counts as online.
                        device.isWanOnline = "1".equals(deviceInfo.onlineStatus);
                        device.isLanOnline = false;
                        DeviceDao.insertDevice(device);
                    } else {
                        device.deviceName = deviceInfo.name;
                        device.setDeviceType(deviceInfo.type);
                        device.deviceSubtype = deviceInfo.modelNumber;
                        device.deviceDescription = deviceInfo.des;
                        device.isWanOnline = "1".equals(deviceInfo.onlineStatus);
                        DeviceDao.updateDevice(device);
                    }
                    //将用户设备关系插入到数据库
                    UserDevice userDevice = UserDeviceTable.findUserDevice(deviceSN,
                            UserDeviceManagerImpl.getCurrentUserId());
                    // The relation is keyed on the current user, not on invitedUserId, which is
                    // only sent to the server.
                    if (userDevice == null) {
                        userDevice = new UserDevice();
                        userDevice.deviceSN = deviceSN;
                        userDevice.userID = UserDeviceManagerImpl.getCurrentUserId();
                        userDevice.isBind = true;
                        // Role 1004 is not the 1003 that DeleteDeviceTask treats as owner, so a
                        // later delete cancels the share instead of unbinding.
                        userDevice.roleID = "1004";
                        userDevice.deviceName = deviceInfo.name;
                        UserDeviceTable.insertUserDevice(userDevice);
                    } else {
                        userDevice.userID = UserDeviceManagerImpl.getCurrentUserId();
                        userDevice.isBind = true;
                        userDevice.roleID = "1004";
                        userDevice.deviceName = deviceInfo.name;
                        UserDeviceTable.updateUserDevice(userDevice);
                    }
                    DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();
                    // Registering after the database writes puts the same field values in memory
                    // that were just stored.
                    deviceRegistry.putDevice(device);
                    return null;
                } else {
                    Logger.warn("Response device invitation success,but get device info failed: " +
                            responseFuture.getResult().toString());
                    return ErrorMessageConverter.toErrorMessage(responseFuture.getResult());
                }
            } else {
                Logger.debug("MSmartUserDeviceManager", "Refuse device invitation");
                return null;
            }
        } else {
            Logger.warn("MSmartUserDeviceManager", "Response device invitation failed: " +
                    future.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(future.getResult());
        }
    }
}
