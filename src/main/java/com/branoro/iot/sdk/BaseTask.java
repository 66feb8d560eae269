package com.branoro.iot.sdk;

import java.util.concurrent.Callable;

/**
 * A Callable whose work is runTask; onCancel lets a subclass stop a running loop.
 */
abstract class BaseTask implements Callable<Object> {

    @Override
    public Object call() {
        // The value of the Callable is whatever runTask returns.
        return runTask();
    }

    public abstract TaskResult<Void> runTask();

    /**
     * This does nothing by default; a subclass overrides it to stop its loop.
     */
    protected void onCancel() {
    }
}
