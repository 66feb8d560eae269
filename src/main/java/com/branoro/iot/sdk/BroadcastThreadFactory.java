/*
 * Creates daemon threads, all named "BroadcastSendThreadPool", for the cached pool that
 * BroadcastManager uses to run its receive loops.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.ThreadFactory;

/**
 * 广播收发线程池使用的线程工厂，创建守护线程。
 */
final class BroadcastThreadFactory implements ThreadFactory {

    final BroadcastManager manager;

    BroadcastThreadFactory(BroadcastManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "BroadcastSendThreadPool");
        thread.setDaemon(true);
        return thread;
    }
}
