/*
 * Relays the outcome of an account registration request to an MSmartCallback: onComplete on
 * success, or onError with the converted response on failure. Unlike the sub-account callbacks, it
 * queues no error log.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

final class RegisterMideaCallback extends RequestCallback<Void>{
    final UserManagerImpl api;
    final MSmartCallback callback;

    RegisterMideaCallback(UserManagerImpl api, MSmartCallback callback) {
        super();
        this.api = api;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        Logger.warn("Register with midea account success!");

        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        // The response type is Void, so only the failure path reads anything from the response.
        Logger.warn("Register with midea account failed: " + response.toString());

        MSmartErrorMessage msg = ErrorMessageConverter.toErrorMessage(response);
        callback.onError(msg);
    }

}
