/*
 * Handles the reply to a sub-account state check. On success it passes the server's user ID to the
 * caller in a Bundle. On failure it converts the response into an error message, queues an error
 * log for upload and then reports the error to the caller.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class CheckSubAccountCallback extends RequestCallback<UserIdInfo> {
    final UserManagerImpl api;
    final MSmartDataCallback callback;

    CheckSubAccountCallback(UserManagerImpl api, MSmartDataCallback callback) {
        super();
        this.api = api;
        this.callback = callback;
    }
    @Override
    protected final void onSuccess(HttpResponse<UserIdInfo> response) {
        Logger.info("Check sub account state success!");
        Bundle bundle = new Bundle();
        // The user ID is published under the key "userID", so callers read it back from the Bundle
        // given to onComplete.
        bundle.putString("userID", response.data.userId);
        callback.onComplete(bundle);
    }

    @Override
    protected final void onFailure(HttpResponse<UserIdInfo> response) {
        Logger.info("Check sub account state failed: " + response.toString());

        MSmartErrorMessage msg = ErrorMessageConverter.toErrorMessage(response);

        // upload error log
        ErrorParams params = ParamFactory.getInstance().buildSceneErrorParams(4, msg);
        LogUploader.getInstance().enqueue(params);

        callback.onError(msg);
    }

}
