/*
 * Passes the result of the SMS verify-code request on to the caller: success calls onComplete, and
 * failure converts the response into an MSmartErrorMessage for onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 请求发送短信验证码回调.
 */
final class SendVerifyCodeCallback extends RequestCallback<Void> {
    final UserManagerImpl manager;
    final MSmartCallback callback;

    SendVerifyCodeCallback(UserManagerImpl userManager, MSmartCallback callback) {
        this.manager = userManager;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        Logger.i("Request get SMS verify code success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        Logger.w("Request get SMS verify code failed: " + response.toString());
        MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(response);
        // Unlike the password callbacks, a failure here is not queued for log upload.
        callback.onError(errorMessage);
    }
}
