/*
 * Handles the response to the reset-by-email request. Success completes the caller's callback;
 * failure logs the response, converts it to an MSmartErrorMessage, queues it for log upload, and
 * then passes it to onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 根据邮箱重置密码回调.
 */
final class ResetPasswordEmailCallback extends RequestCallback<Void> {
    /**
     * Neither handler reads this field.
     */
    final UserManagerImpl manager;
    final MSmartCallback callback;

    ResetPasswordEmailCallback(UserManagerImpl userManager, MSmartCallback callback) {
        this.manager = userManager;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        Logger.i("Reset password with email success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        Logger.w("Reset password with email failed: " + response.toString());
        MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(response);
        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
