/*
 * Reports the outcome of a user-session update request. Success is logged and signalled with
 * onComplete; failure is converted into an SDK error, queued as an error report with scene code 4
 * and passed to onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class UpdateSessionCallback extends RequestCallback<Void> {
    final UserManagerImpl client;

    final MSmartCallback callback;

    UpdateSessionCallback(UserManagerImpl client, MSmartCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        Logger.info("Update user session success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        Logger.info("Update user session failed: " + response.toString());
        // One converted error instance goes to both the upload queue and the caller.
        MSmartErrorMessage error_message = ErrorMessageConverter.toErrorMessage(response);
        ErrorParams eParam = ParamFactory.getInstance().buildSceneErrorParams(4, error_message);
        LogUploader.getInstance().enqueue(eParam);
        callback.onError(error_message);
    }
}
