/*
 * Activates a device into one of the current user's families on a background thread and records
 * the outcome locally. doInBackground first checks that the family exists in the local UserFamily
 * table, then requests activation with location data. It fetches bind info for the new device id
 * to learn its SN and online state, upserts the Device row, the FamilyDevice link and the
 * DeviceRegistry entry, and builds the result Bundle. onPostExecute hands the Bundle or the error
 * to the callback on the main thread, with a null return as the success signal.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class ActivateDeviceInFamilyTask2 extends AsyncTask<Void, Void, MSmartErrorMessage> {

    final CloudService service;
    final String familyId;
    final String hexId;
    final String name;
    final String subType;
    final String productId;
    final String token;
    final String vendorCode;
    final String region;
    final String pairingCode;

    final MSmartDataCallback callback;
    /**
     * Filled by doInBackground only on full success, and read by onPostExecute after it.
     */
    Bundle result;

    ActivateDeviceInFamilyTask2(CloudService service, String familyId, String hexId, String name, String subType,
                                String productId, String token, String vendorCode, String region, String pairingCode,
                                MSmartDataCallback callback) {
        this.service = service;
        this.familyId = familyId;
        this.hexId = hexId;
        this.name = name;
        this.subType = subType;
        this.productId = productId;
        this.token = token;
        this.vendorCode = vendorCode;
        this.region = region;
        this.pairingCode = pairingCode;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage errorMessage) {
        if (errorMessage == null) {
            callback.onComplete(result);
        } else {
            callback.onError(errorMessage);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {

        final UserFamily userFamily = UserFamilyTable.findUserFamily(familyId, CloudService.getCurrentUserId());
        // Fails fast with a family-not-exist error, before any network call, when the current user
        // has no local row for this family.
        if (userFamily == null) {
            Logger.warn("Active device to family,but user have no such family in local");
            return new MSmartErrorMessage(MSmartErrorCode.ERROR_FAMILY_NOT_EXIST, "Family not exist", null);
        }

        //激活流程
        String fullHexId = hexId.startsWith("0x") ? hexId : "0x" + hexId;
        // fullHexId gets 0x unless it already starts with it, so "A1" is sent as "0xA1". Without a
        // caller name, the stored type name is used, or an empty string when the type is unknown;
        // the SN is not known yet, so it cannot be part of the name.
        String nameToUse = name;
        if (TextUtils.isEmpty(nameToUse)) {
            final DeviceTypeName deviceTypeName = DeviceTypeDao.findByType(fullHexId);
            if (deviceTypeName != null) {
                nameToUse = deviceTypeName.deviceTypeName;
            } else {
                nameToUse = "";
            }
        }
        final Device device = new Device();
        device.deviceName = nameToUse;
        device.setDeviceType(fullHexId);
        // An empty or null subtype is sent as "0".
        device.deviceSubtype = TextUtils.isEmpty(subType) ? "0" : subType;
        final ResponseFuture<ApplianceInfo2> response =
                service.applianceApi.requestBindApplianceWithLocation(familyId, productId, nameToUse, fullHexId, device.deviceSubtype,
                        token, productId, vendorCode, region, pairingCode).execute(null);
        if (response.getResult().isSuccess()) {
            Logger.info("Active device by SN success! ");
            final String newDeviceId = response.getResult().data.id;
            //绑定
            final ResponseFuture<HomegroupDeviceInfo> response1 = service.applianceApi.getApplianceBindInfo(newDeviceId).execute(null);
            // Unlike activation by SN, a failed bind-info request is an error here, because the
            // device's SN comes only from that reply.
            if (response1.getResult().isSuccess()) {
                //新增设备
                final HomegroupDeviceInfo deviceInfo = response1.getResult().data;
                // The SN arrives encrypted and is decrypted with the SDK access token as the key;
                // every later lookup and link uses this decrypted value.
                device.deviceSN = CryptoUtils.decryptAesWithKey(deviceInfo.sn, SdkConfig.getInstance().accessToken);
                boolean onlineStatus = "1".equals(deviceInfo.onlineStatus);
                final Device existing = DeviceDao.findBySn(device.deviceSN);
                // Applies the online flag just read from bind info to the stored device, or to the
                // fresh Device when none is stored.
                if (existing == null) {
                    device.isWanOnline = onlineStatus;
                } else {
                    existing.isWanOnline = onlineStatus;
                }

                //写入数据库
                device.deviceID = newDeviceId;
                device.isWanOnline = onlineStatus;
                // A non-empty model number from the activation reply replaces the subtype, but
                // only on the fresh Device; a stored device keeps its own subtype while the Bundle
                // reports the new one.
                if (!TextUtils.isEmpty(response.getResult().data.modelNumber)) {
                    device.deviceSubtype = response.getResult().data.modelNumber;
                }
                // A stored device gets only the new id, the online flags and the name; its other
                // fields stay as stored.
                if (existing == null) {
                    Logger.info("Add device to db: " + newDeviceId);
                    DeviceDao.insertDevice(device);
                } else {
                    Logger.info("Add device to db: " + newDeviceId);
                    existing.deviceID = newDeviceId;
                    existing.isWanOnline = onlineStatus;
                    existing.isLanOnline = device.isLanOnline;
                    existing.deviceName = device.deviceName;
                    DeviceDao.updateDevice(existing);
                }

                //关联设备到家庭
                FamilyDevice familyDevice = FamilyDeviceDao.findByDeviceSn(device.deviceSN);
                // The link is found by SN alone, so a device already linked to another family is
                // moved to this one and marked activated.
                if (familyDevice == null) {
                    familyDevice = new FamilyDevice();
                    familyDevice.deviceSN = device.deviceSN;
                    familyDevice.familyID = familyId;
                    familyDevice.isActivated = true;
                    FamilyDeviceDao.insertFamilyDevice(familyDevice);
                } else {
                    familyDevice.familyID = familyId;
                    familyDevice.isActivated = true;
                    FamilyDeviceDao.updateFamilyDevice(familyDevice);
                }

                //加入内存
                if (DeviceRegistry.getInstance().getDeviceBySn(device.deviceSN) == null) {
                    DeviceRegistry.getInstance().putDevice(device);
                } else {
                    DeviceRegistry.getInstance().updateDeviceId(device.deviceSN, newDeviceId);
                }

                // isActivated is always true at this point, and familyID echoes the requested
                // family.
                result = new Bundle();
                result.putString("deviceName", device.deviceName);
                result.putString("deviceID", device.deviceID);
                result.putString("deviceType", device.deviceType);
                result.putString("deviceSubType", device.deviceSubtype);
                result.putString("deviceSSID", device.deviceSSID);
                result.putString("deviceDes", device.deviceDescription);
                result.putBoolean("isAdded", true);
                result.putBoolean("isActivated", familyDevice.isActivated);
                result.putBoolean("isOnline", device.isLanOnline || device.isWanOnline);
                result.putString("deviceSN", device.deviceSN);
                result.putString("familyID", familyDevice.familyID);
            } else {
                Logger.warn("Active device success,while request device bind info failed: " + response1.getResult().toString());
                // Activation already succeeded in the cloud, but no local row, link or registry
                // entry is written before this error is returned.
                return ErrorMessageConverter.toErrorMessage(response1.getResult());
            }
        } else {
            Logger.error("Active device by SN failed: " + response.getResult().toString());
            return ErrorMessageConverter.toErrorMessage(response.getResult());
        }
        return null;
    }
}
