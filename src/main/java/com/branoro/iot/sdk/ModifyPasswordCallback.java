/*
 * Connects the asynchronous modify-password HTTP request to the public callback. Success calls
 * onComplete; failure converts the response to an MSmartErrorMessage, queues it for log upload,
 * then calls onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 密码修改回调.
 */
final class ModifyPasswordCallback extends RequestCallback<Void> {
    final UserManagerImpl manager;
    final MSmartCallback callback;

    ModifyPasswordCallback(UserManagerImpl userManager, MSmartCallback callback) {
        this.manager = userManager;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        Logger.i("Modify password success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        Logger.w("Modify password failed: " + response.toString());
        // The conversion happens first so that the same error object is both uploaded and handed
        // to the caller.
        MSmartErrorMessage errorMessage = ErrorMessageConverter.toErrorMessage(response);
        ErrorParams errorParams = ParamFactory.getInstance().
                buildSceneErrorParams(4, errorMessage);
        LogUploader.getInstance().enqueue(errorParams);
        callback.onError(errorMessage);
    }
}
