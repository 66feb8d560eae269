/*
 * Passes a request's raw response text straight to the caller on success, and a converted SDK
 * error on failure, without logging or error reporting.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class StringResultCallback extends RequestCallback<String> {
    final CloudService client;

    final MSmartDataCallback callback;

    StringResultCallback(CloudService client, MSmartDataCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<String> response) {
        // rawData, not parsed data, is handed to the caller.
        callback.onComplete(response.rawData);
    }

    @Override
    protected final void onFailure(HttpResponse<String> response) {
        callback.onError(ErrorMessageConverter.toErrorMessage(response));
    }
}
