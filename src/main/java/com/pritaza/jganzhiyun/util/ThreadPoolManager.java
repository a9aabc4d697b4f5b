/*
 * Hands out executors. getSingleThreadPool returns one shared single-thread pool and replaces it
 * whenever it is null or shut down. getScheduledExecutor builds a fresh one-thread scheduled
 * executor on each call. The synchronized getter keeps two callers from each replacing a shut-down
 * pool.
 */
package com.pritaza.jganzhiyun.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池。调用方会 shutdown 取得的线程池，所以被关闭后再取时重新创建。
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private ThreadPoolExecutor singleThreadPool;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized ThreadPoolExecutor getSingleThreadPool() {
        if (singleThreadPool == null || singleThreadPool.isShutdown()) {
            // One core and one maximum thread over an unbounded queue, so tasks run one at a time
            // in submission order.
            singleThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
        return singleThreadPool;
    }

    /**
     * 每次返回一个新的定时线程池，由调用方关闭
     */
    public ScheduledExecutorService getScheduledExecutor() {
        return Executors.newScheduledThreadPool(1);
    }
}
