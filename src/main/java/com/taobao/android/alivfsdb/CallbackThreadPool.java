/*
 * Keeps one process-wide executor of two threads, named AliDB-callback-N, on which SQL task
 * results reach their callbacks.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool that hands the results of SQL tasks to their callbacks.
 */
class CallbackThreadPool {

    private static final CallbackThreadPool INSTANCE = new CallbackThreadPool();

    private final ThreadPoolExecutor executor;

    private CallbackThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // With core and max both two, at most two callbacks run at once; the unbounded queue holds
        // the rest instead of refusing them.
        executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "AliDB-callback-" + count.incrementAndGet());
                    }
                });
        // Lets even the two core threads exit after 30 idle seconds, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    static CallbackThreadPool getInstance() {
        return INSTANCE;
    }

    ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
