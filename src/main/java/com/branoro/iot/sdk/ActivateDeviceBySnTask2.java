/*
 * Activates one device by its serial number on a background thread, then mirrors the cloud result
 * into local storage and memory. doInBackground binds the SN to the current user through the
 * appliance API and fetches bind info for the returned device id. It then upserts the Device row,
 * the UserDevice link and the DeviceRegistry entry, and fills the result Bundle. onPostExecute
 * reports that Bundle or the error to the callback on the main thread, and a null return from
 * doInBackground is the only success signal.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ActivateDeviceBySnTask2 extends AsyncTask<Void, Void, MSmartErrorMessage> {

    final CloudService service;
    final String sn;
    final String hexId;
    final String name;
    final String subType;
    final MSmartDataCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
     * Bundle is complete before the callback sees it; it stays null on failure.
     */
    Bundle result;

    ActivateDeviceBySnTask2(CloudService service, final String sn, String hexId, String name, final String subType, final MSmartDataCallback callback) {
        this.service = service;
        this.sn = sn;
        this.hexId = hexId;
        this.name = name;
        this.subType = subType;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        // Null means every step in doInBackground succeeded; a failed activation call arrives here
        // as an error instead of a Bundle.
        if (errorMessage == null) {
            callback.onComplete(result);
        } else {
            callback.onError(errorMessage);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        final Device device = new Device();
        device.deviceSN = sn;
        // Prefixes the type with 0x unless it already holds 0x anywhere, so "A1" becomes "0xA1"
        // and "0xA1" is kept as is.
        device.setDeviceType(hexId.contains("0x") ? hexId : "0x" + hexId);

        String nameToUse = name;
        // With no caller-supplied name, one is built from the stored type name and the SN; if the
        // type is not found locally, the name stays empty or null.
        if (TextUtils.isEmpty(nameToUse)) {
            final DeviceTypeName deviceTypeName = DeviceTypeDao.findByType(device.deviceType);
            if (deviceTypeName != null) {
                nameToUse = WifiSsidUtils.buildDeviceKey(deviceTypeName.deviceTypeName, sn, null);
            }
        }
        device.deviceName = nameToUse;

        device.deviceSubtype = subType;
        //激活
        final ResponseFuture<ApplianceInfo2> response = service.applianceApi.bindUser(sn, name, hexId, subType, null).execute(null);
        if (response.getResult().isSuccess()) {
            Logger.info("Active device by SN success! ");
            final String newDeviceId = response.getResult().data.id;
            //绑定
            final ResponseFuture<HomegroupDeviceInfo> response1 = service.applianceApi.getApplianceBindInfo(newDeviceId).execute(null);
            //新增设备
            boolean onlineStatus;
            // Online precedence: a successful bind-info reply wins, otherwise the stored device's
            // flag, otherwise the fresh Device's default.
            final Device existing = DeviceDao.findBySn(sn);
            if (existing == null) {
                onlineStatus = device.isWanOnline;
            } else {
                onlineStatus = existing.isWanOnline;
            }
            if (response1.getResult().isSuccess()) {
                final HomegroupDeviceInfo deviceInfo = response1.getResult().data;
                onlineStatus = "1".equals(deviceInfo.onlineStatus);
            } else {
                Logger.warn("Active device success,while request device bind info failed: " + response1.getResult().toString());
            }

            //写入数据库
            device.deviceID = newDeviceId;
            device.isWanOnline = onlineStatus;
            // For a stored device only the id, both online flags and the name are copied over; its
            // other stored fields are kept.
            if (existing == null) {
                Logger.info("Add device to db: " + device.toString());
                DeviceDao.insertDevice(device);
            } else {
                existing.deviceID = newDeviceId;
                existing.isWanOnline = onlineStatus;
                existing.isLanOnline = device.isLanOnline;
                existing.deviceName = device.deviceName;
                Logger.info("Update device to db: " + existing.toString());
                DeviceDao.updateDevice(existing);
            }

            //关联设备到用户
            UserDevice userDevice = UserDeviceTable.findUserDevice(device.deviceSN, CloudService.getCurrentUserId());
            // Both branches mark the link bound with the same role, so the current user ends up
            // holding the link whether or not it existed before.
            if (userDevice == null) {
                userDevice = new UserDevice();
                userDevice.deviceSN = device.deviceSN;
                userDevice.userID = CloudService.getCurrentUserId();
                userDevice.deviceName = device.deviceName;
                userDevice.isBind = true;
                userDevice.roleID = "1003";
                UserDeviceTable.insertUserDevice(userDevice);
            } else {
                userDevice.userID = CloudService.getCurrentUserId();
                userDevice.deviceName = device.deviceName;
                userDevice.isBind = true;
                userDevice.roleID = "1003";
                UserDeviceTable.updateUserDevice(userDevice);
            }

            Device device1 = DeviceRegistry.getInstance().getDeviceBySn(device.deviceSN);
            // A device already held in memory keeps its object; only updateDeviceId and the new
            // name are applied to it.
            if (device1 == null) {
                DeviceRegistry.getInstance().putDevice(device);
            } else {
                DeviceRegistry.getInstance().updateDeviceId(device.deviceSN, newDeviceId);
                device1.deviceName = device.deviceName;
            }

            result = new Bundle();
            result.putString("deviceName", device.deviceName);
            result.putString("deviceID", device.deviceID);
            result.putString("deviceType", device.deviceType);
            result.putString("deviceSubType", device.deviceSubtype);
            result.putString("deviceSSID", device.deviceSSID);
            result.putString("deviceDes", device.deviceDescription);
            result.putBoolean("isAdded", true);
            result.putBoolean("isActivated", userDevice.isBind);
            // Reports the fresh Device's flags, not the stored one's, and its isLanOnline is never
            // set in this method. isActivated is always true here, because both link branches set
            // isBind.
            result.putBoolean("isOnline", device.isLanOnline || device.isWanOnline);
            result.putString("deviceSN", device.deviceSN);
        } else {
            Logger.error("Active device by SN failed: " + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }
        return null;
    }
}
