/*
 * Relays the result of a sub-account bind request to the caller's MSmartCallback. Success only
 * logs and calls onComplete. Failure converts the HTTP response into an MSmartErrorMessage, queues
 * it on LogUploader as scene error params, and then calls onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class BindSubAccountCallback extends RequestCallback<Void> {
    final MSmartCallback callback;
    final UserManagerImpl repository;

    BindSubAccountCallback(UserManagerImpl userManagerImpl, MSmartCallback mSmartCallback) {
        this.repository = userManagerImpl;
        this.callback = mSmartCallback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> httpResponse) {
        Logger.info("Bind sub account success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> httpResponse) {
        Logger.info("Bind sub account failed: " + httpResponse.toString());
        MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(httpResponse);
        // The same error object goes both to the upload queue and to the caller.
        ErrorParams errorParams = ParamFactory.getInstance().buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
