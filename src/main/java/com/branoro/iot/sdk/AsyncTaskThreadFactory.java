/*
 * Thread factory for the cached pool in ExecutorHolder. Every thread it makes is named
 * AsyncTaskThread and is a daemon, so pool threads never keep the JVM from exiting.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.ThreadFactory;

final class AsyncTaskThreadFactory implements ThreadFactory {

    final ExecutorHolder pool;

    AsyncTaskThreadFactory(ExecutorHolder pool) {
        this.pool = pool;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "AsyncTaskThread");
        thread.setDaemon(true);
        return thread;
    }
}
