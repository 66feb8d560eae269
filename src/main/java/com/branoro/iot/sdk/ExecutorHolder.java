/*
 * Owns one cached thread pool whose daemon threads come from AsyncTaskThreadFactory, which
 * receives this holder at construction.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    public final Executor executor = Executors.newCachedThreadPool(
            new AsyncTaskThreadFactory(this)
    );
}
