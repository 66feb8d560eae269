/*
 * Turns a successful user-profile lookup into a Bundle of string fields for the caller. On failure
 * it converts the response into an SDK error, queues an error report and forwards the error.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class SearchUserCallback extends RequestCallback<UserProfile> {
    final UserManagerImpl client;

    final MSmartDataCallback callback;

    SearchUserCallback(UserManagerImpl client, MSmartDataCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<UserProfile> response) {
        Logger.info("Request search user success!");
        UserProfile user = response.data;
        // Each profile field is copied under its own key, mostly "user"-prefixed, with
        // profilePicUrl kept as is; null fields are stored as null.
        Bundle result = new Bundle();
        result.putString("userID", user.id);
        result.putString("userNickName", user.nickname);
        result.putString("userMobile", user.mobile);
        result.putString("userEmail", user.email);
        result.putString("userSex", user.sex);
        result.putString("userAge", user.age);
        result.putString("userAddress", user.address);
        result.putString("userPhone", user.phone);
        result.putString("userRegisterTime", user.registerTime);
        result.putString("profilePicUrl", user.profilePicUrl);
        result.putString("userSignature", user.signature);
        callback.onComplete(result);
    }

    @Override
    protected final void onFailure(HttpResponse<UserProfile> response) {
        Logger.info("Request search user failed: " + response.toString());

        // The error is converted once and the same instance is reported with scene code 4 and
        // passed to onError.
        MSmartErrorMessage error = ErrorMessageConverter.toErrorMessage(response);
        ErrorParams eParam = ParamFactory.getInstance().buildSceneErrorParams(4, error);
        LogUploader.getInstance().enqueue(eParam);
        callback.onError(error);
    }
}
