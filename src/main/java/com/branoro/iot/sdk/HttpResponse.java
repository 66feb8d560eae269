/*
 * Carries a response's status code, message and raw body text, with a typed data slot and a retry
 * counter that callers fill in after construction; only a code of 0 counts as success.
 */
package com.branoro.iot.sdk;

public final class HttpResponse<T> {

    public final int code;

    public final String message;

    public final String rawData;

    public T data;

    public int retryCount;

    public HttpResponse(int code, String message, String rawData) {
        this.code = code;
        this.message = message;
        this.rawData = rawData;
    }

    public final boolean isSuccess() {
        return this.code == 0;
    }

    /**
     * Includes the full raw body, so the text can be long.
     */
    @Override
    public final String toString() {
        return "HttpResponse{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mRespRawData='" + rawData + '\'' +
                '}';
    }
}
