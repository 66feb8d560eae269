/*
 * Base for work run through an executor: call() only returns doWork(). cancel() only raises the
 * volatile cancelled flag, which doWork implementations have to poll themselves.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.Callable;

public abstract class CancellableTask<Progress,Result> implements Callable{

    protected volatile boolean cancelled;

    public abstract ActionResult<Result> doWork();

    public CancellableTask() {
    }

    @Override
    public Object call() {
        return doWork();
    }

    public void cancel() {
        this.cancelled = true;
    }

    volatile CancellableTask.ProgressListener<Progress> listener;

    interface ProgressListener<Progress> {
    }
}
