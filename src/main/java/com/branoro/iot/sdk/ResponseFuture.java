/*
 * Wraps a background AsyncTask so a caller can block until its HttpResponse is ready, turning
 * failures into an error response instead of an exception.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.concurrent.ExecutionException;

public final class ResponseFuture<T> {

    /**
     * Volatile so a thread that reads done sees the write made after getResult returns.
     */
    volatile boolean done;

    AsyncTask<Void, Bundle, HttpResponse<T>> task;

    RequestCallback<T> listener;

    ResponseFuture() {

    }

    /**
     * The task must be set first; AsyncTask.get blocks until the task finishes, and an
     * interruption or execution failure becomes a response with code -100, the exception message
     * and no body, with done set on either path.
     */
    public final HttpResponse<T> getResult() {
        try {
            HttpResponse<T> resp = task.get();
            done = true;
            return resp;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            HttpResponse<T> resp = new HttpResponse<T>(-100, e.getMessage(), null);
            done = true;
            return resp;
        }
    }
}
