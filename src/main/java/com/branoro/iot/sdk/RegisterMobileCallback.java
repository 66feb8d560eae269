/*
 * Relays the result of registering with a mobile number to the caller's MSmartCallback. Failures
 * are converted to an MSmartErrorMessage and passed straight to onError. Unlike the bind and push
 * token callbacks, nothing is queued on LogUploader.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;

final class RegisterMobileCallback extends RequestCallback<Void> {
    final MSmartCallback callback;
    final UserManagerImpl repository;

    RegisterMobileCallback(UserManagerImpl userManagerImpl, MSmartCallback mSmartCallback) {
        this.repository = userManagerImpl;
        this.callback = mSmartCallback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> httpResponse) {
        Logger.log("Register with mobile success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> httpResponse) {
        Logger.log("Register with mobile failed: " + httpResponse.toString());
        callback.onError(ErrorMessageConverter.toErrorMessage(httpResponse));
    }
}
