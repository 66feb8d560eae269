/*
 * A request callback for one log upload whose only effect is a log line: the builder's params on
 * success, the full response text on failure.
 */
package com.branoro.iot.sdk;

/**
 * Logs the outcome of one log upload.
 */
final class UploadCallback extends RequestCallback<String> {
    final LogUploader.UploadWorker worker;
    final ParamsBuilder builder;

    UploadCallback(LogUploader.UploadWorker worker, ParamsBuilder builder) {
        this.worker = worker;
        this.builder = builder;
    }

    @Override
    protected final void onSuccess(HttpResponse<String> response) {
        Logger.log("Upload log success: " + builder.getParams());
    }

    @Override
    protected final void onFailure(HttpResponse<String> response) {
        Logger.log("Upload log failed: " + response.toString());
    }
}
