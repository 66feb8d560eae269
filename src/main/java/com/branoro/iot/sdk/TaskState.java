package com.branoro.iot.sdk;

import android.os.AsyncTask;

/**
 * Links a RequestTask to its callback; done is set once the task has finished or been cancelled.
 */
public final class TaskState {
    /**
     * Volatile, so the callback side sees done as soon as the task thread sets it.
     */
    public volatile boolean done;
    public volatile TaskCallback callback;
    public volatile AsyncTask requestTask;
}
