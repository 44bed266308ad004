/*
 * Keeps one process-wide executor of four threads, named AliDB-worker-N, on which the SQL tasks of
 * every AliDB instance run.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool that runs the SQL tasks of all AliDB instances.
 */
class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        // With core and max both four, at most four tasks run at once; the unbounded queue holds
        // the rest instead of refusing them.
        executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "AliDB-worker-" + count.incrementAndGet());
                    }
                });
        // Lets even the four core threads exit after 30 idle seconds, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
