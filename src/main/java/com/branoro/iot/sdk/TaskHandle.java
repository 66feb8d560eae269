package com.branoro.iot.sdk;

import java.util.concurrent.Future;

/**
 * A submitted BaseTask: its future, and whether it has finished.
 */
final class TaskHandle {
    volatile Future<?> future;
    /**
     * Volatile, so a done flag set by the worker is seen by other threads without locking.
     */
    volatile boolean done;
}
