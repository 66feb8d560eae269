/*
 * Fetches a device's bind information from the cloud on a background thread and delivers it to an
 * MSmartDataCallback as a Bundle. doInBackground fills the bindInfo field and returns null on
 * success, or an MSmartErrorMessage on failure. onPostExecute, which AsyncTask runs after
 * doInBackground, reads that field.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class GetDeviceBindInfoTask extends AsyncTask<Void,Void,MSmartErrorMessage> {
    final UserDeviceManagerImpl manager;
    final String deviceId;
    final MSmartDataCallback callback;
    Bundle bindInfo;

    GetDeviceBindInfoTask(UserDeviceManagerImpl manager, String deviceId, MSmartDataCallback callback) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(MSmartErrorMessage msResponse) {
        if (msResponse == null) {
            callback.onComplete(bindInfo);
        } else {
            callback.onError(msResponse);
        }
    }

    @Override
    protected final MSmartErrorMessage doInBackground(Void... params) {
        //向服务器请求数据
        ResponseFuture<HomegroupDeviceInfo> future =
                manager.applianceApi.getApplianceBindInfo(deviceId).execute(null);
        if (future.getResult().isSuccess()) {
            //请求成功
            //根据返回结果构建返回对象
            HomegroupDeviceInfo info = future.getResult().data;
            // A bindStatus of "1" yields only deviceID and isActivated; any other value, including
            // null, gets the full set of keys.
            if (!"1".equals(future.getResult().data.bindStatus)) {
                bindInfo = new Bundle();
                // The serial number is decrypted with the access token as key. decryptAesWithKey
                // returns null on blank input or failure, so deviceSN may be null.
                bindInfo.putString("deviceSN", CryptoUtils.decryptAesWithKey(info.sn, SdkConfig.getInstance().accessToken));
                bindInfo.putString("deviceName", info.name);
                bindInfo.putString("deviceID", deviceId);
                bindInfo.putString("deviceType", info.type);
                bindInfo.putString("deviceSubType", info.modelNumber);
                bindInfo.putString("deviceDes", info.des);
                bindInfo.putBoolean("isAdded", true);
                bindInfo.putBoolean("isActivated", true);
                // isOnline is true only for an onlineStatus of exactly "1".
                bindInfo.putBoolean("isOnline", "1".equals(info.onlineStatus));
                bindInfo.putString("ownerID", info.userId);
                bindInfo.putString("ownerAccount", info.userAccount);
                bindInfo.putString("userName", info.userName);
            } else {
                bindInfo = new Bundle();
                bindInfo.putString("deviceID", deviceId);
                bindInfo.putBoolean("isActivated", true);
            }
            return null;
        } else {
            //请求失败
            MSmartErrorMessage errorMessage =
                    ErrorMessageConverter.toErrorMessage(future.getResult());
            Logger.warn("Get device bind info failed: " + errorMessage.toString());
            return errorMessage;
        }
    }
}
