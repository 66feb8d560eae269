/*
 * Relays an email registration result to an MSmartCallback: onComplete on success, or onError with
 * the response converted by ErrorMessageConverter on failure. No error log is queued.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class RegisterEmailCallback extends RequestCallback<Void> {
    final UserManagerImpl api;
    final MSmartCallback callback;

    RegisterEmailCallback(UserManagerImpl api, MSmartCallback callback) {
        super();
        this.api = api;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        Logger.warn("Register with email success!");

        // The success path carries no data, so the callback is called without an argument.
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        Logger.warn("Register with email failed: " + response.toString());

        MSmartErrorMessage msg = ErrorMessageConverter.toErrorMessage(response);
        callback.onError(msg);
    }

}
