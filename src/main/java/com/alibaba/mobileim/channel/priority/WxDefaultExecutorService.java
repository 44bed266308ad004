/*
 * Holds three lazily created thread pools behind synchronized getters, so concurrent first calls
 * get one pool each. There is a scheduled pool of two threads, a fixed HTTP pool of four, and a
 * fixed pool of three for work that may block. destory shuts down whichever pools exist and clears
 * them, and any later getter call builds a new pool.
 */
package com.alibaba.mobileim.channel.priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 默认线程池：本地任务一个定时池，http 一个池，另有一个给可能阻塞的任务（如加载图片）
 */
public class WxDefaultExecutorService implements WxExecutorService {

    private static WxDefaultExecutorService sInstance;

    private ScheduledExecutorService mPriorityExecutorService;
    private ExecutorService mHttpExecutorService;
    private ThreadPoolExecutor mMayBlockThreadPoolExecutor;

    /**
     * The synchronized lazy check means concurrent callers share one holder.
     */
    public static synchronized WxDefaultExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new WxDefaultExecutorService();
        }
        return sInstance;
    }

    @Override
    public synchronized ScheduledExecutorService getPriorityExecutorService() {
        if (mPriorityExecutorService == null) {
            mPriorityExecutorService = Executors.newScheduledThreadPool(2);
        }
        return mPriorityExecutorService;
    }

    @Override
    public synchronized ExecutorService getHttpExecutorService() {
        if (mHttpExecutorService == null) {
            mHttpExecutorService = Executors.newFixedThreadPool(4);
        }
        return mHttpExecutorService;
    }

    public synchronized ThreadPoolExecutor getMayBlockThreadPoolExecutor() {
        if (mMayBlockThreadPoolExecutor == null) {
            // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
            // The concrete type gives callers access to queue size and thread settings.
            mMayBlockThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
        }
        return mMayBlockThreadPoolExecutor;
    }

    @Override
    public synchronized void destory() {
        if (mPriorityExecutorService != null) {
            mPriorityExecutorService.shutdown();
            mPriorityExecutorService = null;
        }
        if (mHttpExecutorService != null) {
            mHttpExecutorService.shutdown();
            mHttpExecutorService = null;
        }
        if (mMayBlockThreadPoolExecutor != null) {
            mMayBlockThreadPoolExecutor.shutdown();
            mMayBlockThreadPoolExecutor = null;
        }
    }
}
