package com.branoro.iot.sdk;

/**
 * A unit of work that RequestTask runs in the background; listener is set before execute.
 */
public abstract class Task {

    /**
     * Volatile, so the worker thread running execute sees a listener set on another thread.
     */
    volatile Listener listener;

    public abstract TaskResult execute() throws Exception;

    public void cancel() {
    }

    interface Listener {
    }
}
