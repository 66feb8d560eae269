/*
 * Gives the thread of ThreadPools' single-thread pool one fixed name and daemon status, so it
 * never blocks process exit.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.ThreadFactory;

/**
 * 自定义线程创建工厂，用于生成有意义的线程名称
 */
final class PoolThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "SLK_ThreadPool");
        thread.setDaemon(true);
        return thread;
    }
}
