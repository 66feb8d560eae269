/*
 * Activates a device through the verified bind API, where the caller gives type, name, password
 * and token rather than a serial; the serial is learned afterwards from bind info. doInBackground
 * builds a Device and calls requestBindApplianceWithVerification, then getApplianceBindInfo. It
 * decrypts the returned serial with the app key, upserts the device row and the current user's
 * UserDevice row, and updates DeviceRegistry. Unlike the family-id tasks it makes no local family
 * check, and it fails when bind info cannot be fetched. onPostExecute delivers result or the error
 * to callback on the main thread.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ActivateDeviceBySnTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final CloudService client;

    final String deviceType;

    final String deviceName;

    final String subType;

    final String familyId;

    final String password;

    final String ssid;

    final String ssidPassword;

    final String token;

    final MSmartDataCallback callback;

    /**
     * Filled only on the success path of doInBackground and read by onPostExecute.
     */
    Bundle result;

    ActivateDeviceBySnTask(CloudService client, String type, String name, String subType,
                           String familyId, String password, String ssid, String ssidPassword,
                           String token, MSmartDataCallback callback) {
        this.client = client;
        this.deviceType = type;
        this.deviceName = name;
        this.subType = subType;
        this.familyId = familyId;
        this.password = password;
        this.ssid = ssid;
        this.ssidPassword = ssidPassword;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage error) {
        if (error == null) {
            callback.onComplete(result);
        } else {
            callback.onError(error);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... voids) {
        // A "0x" prefix is added only when missing: "ac" becomes "0xac", while "0xac" is kept.
        final String type = deviceType.startsWith("0x") ? deviceType : "0x" + deviceType;
        String name = this.deviceName;
        // An empty or null name falls back to the type's name from the local table, or to an empty
        // string when the type is unknown; no serial is mixed in because none is known yet.
        if (TextUtils.isEmpty(name)) {
            DeviceTypeName deviceType = client.deviceTypeDao.findByType(type);
            if (deviceType != null) {
                name = deviceType.deviceTypeName;
            } else {
                name = "";
            }
        }
        Device device = new Device();
        device.deviceName = name;
        device.setDeviceType(type);
        // An empty or null subtype is sent as "0".
        device.deviceSubtype = TextUtils.isEmpty(this.subType) ? "0" : this.subType;
        // password, ssid, ssidPassword and token are passed through to the verified bind request
        // unchanged.
        ResponseFuture response = client.applianceApi.requestBindApplianceWithVerification
                (familyId, name, type, device.deviceSubtype, password, familyId, ssid, ssidPassword, token).execute(null);
        if (response.getResult().isSuccess()) {
            Logger.info("Active device by SN success! ");
            final String deviceId = ((ApplianceInfo2) response.getResult().data).id;
            ResponseFuture binderInfoResp = client.applianceApi.getApplianceBindInfo(deviceId).execute(null);
            // Bind info is the only source of the serial here, so its failure turns the whole
            // activation into an error even though the cloud bind succeeded.
            if (binderInfoResp.getResult().isSuccess()) {
                HomegroupDeviceInfo binderInfo = (HomegroupDeviceInfo) binderInfoResp.getResult().data;
                // The serial arrives encrypted and is decrypted with the app key from SdkConfig,
                // not with a per-type key.
                device.deviceSN = CryptoUtils.decryptAesWithKey(binderInfo.sn, SdkConfig.getInstance().appKey);
                boolean isOnline = "1".equals(binderInfo.onlineStatus);
                // Every dao and registry lookup below uses the decrypted serial, so decryption
                // must come first.
                Device db4Sn = client.deviceDao.findBySn(device.deviceSN);
                boolean isWanOnline = isOnline;
                device.deviceID = deviceId;
                device.isWanOnline = isWanOnline;
                // A non-empty model number from the bind response replaces the subtype, including
                // the "0" default.
                if (!TextUtils.isEmpty(((ApplianceInfo2) response.getResult().data).modelNumber)) {
                    device.deviceSubtype = ((ApplianceInfo2) response.getResult().data).modelNumber;
                }
                // An existing row keeps its other fields; only id, online flags and name are
                // overwritten.
                if (db4Sn == null) {
                    Logger.info("Add device to db: " + deviceId);
                    client.deviceDao.insertDevice(device);
                } else {
                    Logger.info("Add device to db: " + deviceId);
                    db4Sn.deviceID = deviceId;
                    db4Sn.isWanOnline = isWanOnline;
                    db4Sn.isLanOnline = device.isLanOnline;
                    db4Sn.deviceName = device.deviceName;
                    client.deviceDao.updateDevice(db4Sn);
                }
                // The current user's row is upserted with isBind true and role "1003"; an existing
                // row is reused, so its other fields keep their stored values.
                UserDevice userDevice = client.userDeviceTable.findUserDevice(device.deviceSN, CloudService.getCurrentUserId());
                if (userDevice == null) {
                    userDevice = new UserDevice();
                    userDevice.deviceSN = device.deviceSN;
                    userDevice.userID = CloudService.getCurrentUserId();
                    userDevice.deviceName = device.deviceName;
                    userDevice.isBind = true;
                    userDevice.roleID = "1003";
                    client.userDeviceTable.insertUserDevice(userDevice);
                } else {
                    userDevice.userID = CloudService.getCurrentUserId();
                    userDevice.deviceName = device.deviceName;
                    userDevice.isBind = true;
                    userDevice.roleID = "1003";
                    client.userDeviceTable.updateUserDevice(userDevice);
                }

                // A device already in the registry keeps its entry and only gets the new cloud id.
                if (DeviceRegistry.getInstance().getDeviceBySn(device.deviceSN) == null) {
                    DeviceRegistry.getInstance().putDevice(device);
                } else {
                    DeviceRegistry.getInstance().updateDeviceId(device.deviceSN, deviceId);
                }

                result = new Bundle();
                result.putString("deviceName", device.deviceName);
                result.putString("deviceID", device.deviceID);
                result.putString("deviceType", device.deviceType);
                result.putString("deviceSubType", device.deviceSubtype);
                result.putString("deviceSSID", device.deviceSSID);
                result.putString("deviceDes", device.deviceDescription);
                result.putBoolean("isAdded", true);
                // isActivated is always true here and no familyID key is added, since this path
                // records a user binding and no family link.
                result.putBoolean("isActivated", true);
                result.putBoolean("isOnline", device.isLanOnline ||
                        device.isWanOnline);
                result.putString("deviceSN", device.deviceSN);
                return null;
            } else {
                Logger.warn("Active device success,while request device bind info failed: " +
                        binderInfoResp.getResult().toString());
                // The error is built from the bind-info response, not from the bind response.
                return ErrorMessageConverter.toErrorMessage(binderInfoResp.getResult());
            }
        } else {
            Logger.error("Active device by SN failed: " + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }
    }
}
