/*
 * Binds a device to a family on the cloud, starting from a raw id that packs a two-character type
 * code and an encrypted serial, then mirrors the outcome into local storage. doInBackground runs
 * first on a worker thread. It checks the family locally, decrypts the serial and calls the bind
 * API with the Wi-Fi credentials. It then fetches bind info for the online status, upserts the
 * device and family-device rows, updates DeviceRegistry and fills result. onPostExecute runs
 * afterwards on the main thread and hands result or the returned error to callback.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ActivateDeviceByIdTask extends AsyncTask<Void, Void, MSmartErrorMessage> {
    final CloudService client;

    final String familyId;

    final String rawId;

    final String subType;

    final String ssid;

    final String ssidPassword;

    final MSmartDataCallback callback;

    /**
     * Set only by doInBackground on success and read by onPostExecute; it stays null whenever an
     * error is returned.
     */
    Bundle result;

    ActivateDeviceByIdTask(CloudService client, String familyId, String rawId, String subType, String ssid, String ssidPassword, MSmartDataCallback callback) {
        this.client = client;

        this.familyId = familyId;
        this.rawId = rawId;
        this.subType = subType;
        this.ssid = ssid;
        this.ssidPassword = ssidPassword;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage error) {
        // A null error means doInBackground finished the success path, so result has been filled.
        if (error == null) {
            callback.onComplete(result);
        } else {
            callback.onError(error);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... voids) {
        // The family must already be stored locally for the current user; otherwise no network
        // call is made and ERROR_FAMILY_NOT_EXIST is returned.
        if (client.userFamilyTable.findUserFamily(familyId,
                CloudService.getCurrentUserId()) != null) {
            // The first two characters hold the device type, the rest is the encrypted serial number.
            String rawDeviceId = rawId.toLowerCase();
            // Lowercasing before the split makes the type code case-insensitive, e.g. a raw id
            // starting "AC" gives type "ac" and the lookup type "0xac"; ids shorter than two
            // characters make substring throw.
            String type = rawDeviceId.substring(0, 2);
            String encryptedSerial = rawDeviceId.substring(2);
            // The AES key is derived per type: the first 16 characters of the MD5 string of "0x" +
            // type + "_msmart", so every device of one type shares a key.
            String key = "0x" + type + "_msmart";
            key = CryptoUtils.md5(key);
            key = key.substring(0, 16);
            String serialNumber = CryptoUtils.decryptAesWithKey(encryptedSerial, key);
            // Upper-casing gives the serial one fixed case before it is used as the key for the
            // dao and registry lookups below.
            serialNumber = serialNumber.toUpperCase();
            DeviceTypeName deviceType = client.deviceTypeDao.findByType("0x" + type);
            // When the type is not in the local type table, buildDeviceKey gets an empty type
            // name.
            String name = WifiSsidUtils.buildDeviceKey(deviceType == null ?
                    "" : deviceType.deviceTypeName, serialNumber, null);
            Device device = new Device();
            device.deviceSN = serialNumber;
            device.deviceName = name;
            device.setDeviceType("0x" + type);
            device.deviceSubtype = subType;
            ResponseFuture response = client.applianceApi.requestBindAppliance(familyId,
                    device.deviceSN, device.deviceName, device.deviceType,
                    device.deviceSubtype, ssid, ssidPassword).execute(null);
            if (response.getResult().isSuccess()) {
                Logger.info("Active device by SN success! ");
                // The cloud-assigned id from the bind response becomes deviceID in the stored row,
                // the registry and the result.
                final String cloudDeviceId = ((ApplianceInfo2) response.getResult().data).id;
                ResponseFuture binderInfoResp = client.applianceApi.getApplianceBindInfo(cloudDeviceId).execute(null);
                Device db4Sn = client.deviceDao.findBySn(device.deviceSN);
                // Online status starts from the stored row's WAN flag, or the new Device's own
                // flag, and is replaced only when bind info succeeds; a failed bind-info request
                // is logged but does not fail the activation.
                boolean isOnline = (db4Sn == null) ? device.isWanOnline : db4Sn.isWanOnline;
                if (binderInfoResp.getResult().isSuccess()) {
                    HomegroupDeviceInfo binderInfo = (HomegroupDeviceInfo) binderInfoResp.getResult().data;
                    // Only the exact string "1" counts as online; "0" or null gives false.
                    isOnline = "1".equals(binderInfo.onlineStatus);
                } else {
                    Logger.warn("Active device success,while request device bind info failed: " +
                            binderInfoResp.getResult().toString());
                }
                device.deviceID = cloudDeviceId;
                device.isWanOnline = isOnline;
                // A non-empty model number from the cloud replaces the caller's subtype in the
                // local Device.
                if (!TextUtils.isEmpty(((ApplianceInfo2) response.getResult().data).modelNumber)) {
                    device.deviceSubtype = ((ApplianceInfo2) response.getResult().data).modelNumber;
                }
                if (db4Sn == null) {
                    Logger.info("Add device to db: " + cloudDeviceId);
                    client.deviceDao.insertDevice(device);
                } else {
                    Logger.info("Add device to db: " + cloudDeviceId);
                    db4Sn.deviceID = cloudDeviceId;
                    db4Sn.isWanOnline = isOnline;
                    db4Sn.isLanOnline = device.isLanOnline;
                    db4Sn.deviceName = device.deviceName;
                    client.deviceDao.updateDevice(db4Sn);
                }
                // The family-device row is found by serial alone, so a row already linked to
                // another family is moved to familyId and marked activated.
                FamilyDevice familyDevice = client.familyDeviceDao.findByDeviceSn(device.deviceSN);
                if (familyDevice == null) {
                    familyDevice = new FamilyDevice();
                    familyDevice.deviceSN = device.deviceSN;
                    familyDevice.familyID = familyId;
                    familyDevice.isActivated = true;
                    client.familyDeviceDao.insertFamilyDevice(familyDevice);
                } else {
                    familyDevice.familyID = familyId;
                    familyDevice.isActivated = true;
                    client.familyDeviceDao.updateFamilyDevice(familyDevice);
                }

                // A device already in the registry is kept and only its id is swapped for the
                // cloud id.
                if (DeviceRegistry.getInstance().getDeviceBySn(device.deviceSN) == null) {
                    DeviceRegistry.getInstance().putDevice(device);
                } else {
                    DeviceRegistry.getInstance().updateDeviceId(device.deviceSN, cloudDeviceId);
                }

                // deviceSSID and deviceDes are read from the new Device as they stand, since this
                // task never sets them.
                result = new Bundle();
                result.putString("deviceName", device.deviceName);
                result.putString("deviceID", device.deviceID);
                result.putString("deviceType", device.deviceType);
                result.putString("deviceSubType", device.deviceSubtype);
                result.putString("deviceSSID", device.deviceSSID);
                result.putString("deviceDes", device.deviceDescription);
                result.putBoolean("isAdded", true);
                result.putBoolean("isActivated", familyDevice.isActivated);
                result.putBoolean("isOnline", device.isLanOnline ||
                        device.isWanOnline);
                result.putString("deviceSN", device.deviceSN);
                result.putString("familyID", familyDevice.familyID);
                return null;
            } else {
                Logger.error("Active device by SN failed: " + response.getResult().toString());
                // The server failure is converted into the SDK error type, which onPostExecute
                // passes to onError.
                return ErrorMessageConverter.toErrorMessage(response.getResult());
            }
        } else {
            Logger.warn("Active device to family,but user have no such family in local");
            return new MSmartErrorMessage(MSmartErrorCode.ERROR_FAMILY_NOT_EXIST, "Family not exist", null);
        }
    }
}
