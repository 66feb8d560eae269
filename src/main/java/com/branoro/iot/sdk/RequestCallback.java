package com.branoro.iot.sdk;

/**
 * Receives the outcome of an HTTP request on the main thread: onSuccess for a response whose code
 * is 0, onFailure otherwise.
 */
public abstract class RequestCallback<T> {

    /**
     * response.data holds the parsed value only when a parser was given.
     */
    protected abstract void onSuccess(HttpResponse<T> response);

    /**
     * The negative response codes listed on RequestDispatcher tell the cause.
     */
    protected abstract void onFailure(HttpResponse<T> response);
}
