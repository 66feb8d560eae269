/*
 * A handle to one transfer running in the background. The caller can block on getResult or rely on
 * the listener. The done flag is shared with TransportTask, so whichever finishes first stops the
 * listener from also being called.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.concurrent.ExecutionException;

/**
 * 透传结果可等待
 */

public final class TransportFuture<Result> {
    AsyncTask<Void, Bundle, TransportResult<Result>> task;
    volatile boolean done;
    BaseResponseHandler<Result> listener;

    TransportFuture() {
    }

    public final TransportResult<Result> getResult() {
        try {
            // Blocks until the background task finishes. If the wait is interrupted or the task
            // fails, the result has code -100 and carries the exception message.
            TransportResult<Result> r = this.task.get();
            done = true;
            return r;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            TransportResult r = new TransportResult(-100, e.getMessage(),null);
            done = true;
            return r;
        }
    }
}
