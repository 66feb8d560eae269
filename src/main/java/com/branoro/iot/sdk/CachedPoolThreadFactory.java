/*
 * Makes daemon threads, all with one fixed name, for the cached pool in ThreadPools, so idle
 * workers never stop the process from exiting.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.ThreadFactory;

final class CachedPoolThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "SLK_Cache_ThreadPool");
        thread.setDaemon(true);
        return thread;
    }

}
