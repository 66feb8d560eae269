/*
 * Hands out two shared executors, each created on its first request. The single-thread pool runs
 * tasks one at a time in submission order. The cached pool adds daemon threads as needed and
 * reuses idle ones.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static ExecutorService singleThreadPool;
    private static ExecutorService cachedThreadPool;


    /**
     * 获取单例线程池
     */
    public static ExecutorService getSingleThreadPool() {
        // The check is repeated inside the class lock so that two racing first calls still create
        // only one executor.
        if (singleThreadPool == null) {
            synchronized (ThreadPools.class) {
                if (singleThreadPool == null) {
                    singleThreadPool = Executors
                            .newSingleThreadExecutor(new PoolThreadFactory());
                }
            }
        }
        return singleThreadPool;
    }

    /**
     * 获取执行任务的线程池（即可缓存线程池）
     */
    public static ExecutorService getThreadPool() {
        // Returns the same instance as getCachedThreadPool.
        return getCachedThreadPool();
    }

    /**
     * 获取可缓存线程池
     */
    public static ExecutorService getCachedThreadPool() {
        if (cachedThreadPool == null) {
            synchronized (ThreadPools.class) {
                if (cachedThreadPool == null) {
                    cachedThreadPool = Executors
                            .newCachedThreadPool(new CachedPoolThreadFactory());
                }
            }
        }

        return cachedThreadPool;
    }

}
