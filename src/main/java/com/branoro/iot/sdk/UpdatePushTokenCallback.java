/*
 * Relays the result of a push token update to the caller's MSmartCallback. Success logs and calls
 * onComplete. Failure turns the HTTP response into an MSmartErrorMessage, queues it on LogUploader
 * as scene 4 error params, and then passes the same object to onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class UpdatePushTokenCallback extends RequestCallback<Void> {
    final MSmartCallback callback;
    final UserManagerImpl repository;

    UpdatePushTokenCallback(UserManagerImpl userManagerImpl, MSmartCallback mSmartCallback) {
        this.repository = userManagerImpl;
        this.callback = mSmartCallback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> httpResponse) {
        Logger.info("Update user push token success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> httpResponse) {
        Logger.info("Update user push token failed: " + httpResponse.toString());
        MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(httpResponse);
        // The upload is queued before the caller is told.
        ErrorParams errorParams = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
