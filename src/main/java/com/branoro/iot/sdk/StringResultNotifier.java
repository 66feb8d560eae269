/*
 * Notifies an MSmartDataCallback of a string request's outcome: the raw body text on success, a
 * converted error message on failure.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

final class StringResultNotifier extends RequestCallback<String> {

    final CloudService service;
    final MSmartDataCallback callback;

    StringResultNotifier(CloudService service, MSmartDataCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<String> response) {
        callback.onComplete(response.rawData);
    }

    @Override
    protected final void onFailure(HttpResponse<String> response) {
        // Failures never reach onComplete; the response is first converted by
        // ErrorMessageConverter.
        callback.onError(ErrorMessageConverter.toErrorMessage(response));
    }
}
