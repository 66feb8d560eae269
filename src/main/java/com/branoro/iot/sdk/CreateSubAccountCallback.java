/*
 * Turns a successful sub-account creation reply into a Bundle that holds the sub-account name, the
 * decrypted random key and a QR-code link. A failure becomes an error message, which is queued for
 * log upload before it reaches the caller. The random key, decrypted with the app key, is reused
 * to encrypt the uuid given at construction, so the link depends on both the server reply and that
 * uuid.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class CreateSubAccountCallback extends RequestCallback<SubAccountInfo> {
    final UserManagerImpl api;
    final String uuid;
    final MSmartDataCallback dataCallback;

    CreateSubAccountCallback(UserManagerImpl api, String uuid, MSmartDataCallback callback) {
        super();
        this.api = api;
        this.uuid = uuid;
        dataCallback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<SubAccountInfo> response) {
        Logger.info("Create sub account success!");

        Bundle bundle = new Bundle();
        bundle.putString("subAccount", response.data.subAccount);

        // 用appKey解密rkey
        String rkey = CryptoUtils.decryptAes(response.data.rkey, SdkConfig.getInstance().appKey);
        //randomKey用于加密UUID
        bundle.putString("randomStr", rkey);
        //加密后的uuid拼入二维码链接
        String encryptQR = CryptoUtils.encryptAes(uuid, rkey);
        // The first placeholder takes the sub-account and the second takes the uuid encrypted with
        // rkey; swapping the arguments changes the link's query.
        String url = String.format("http://iot4.vendor.example/downloads/app?subAccount=%s&uuid=%s", response.data.subAccount, encryptQR);
        bundle.putString("qrCode", url);

        dataCallback.onComplete(bundle);
    }

    @Override
    protected final void onFailure(HttpResponse<SubAccountInfo> response) {
        Logger.info("Create sub account failed: " + response.toString());

        MSmartErrorMessage msg = ErrorMessageConverter.toErrorMessage(response);

        // upload error log
        ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, msg);
        LogUploader.getInstance().enqueue(params);

        dataCallback.onError(msg);
    }



}
