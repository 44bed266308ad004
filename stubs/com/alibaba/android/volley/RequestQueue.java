/*
 * Stand-in for the maker's fork of Volley (com.alibaba.android.volley): runs requests on a small
 * pool of worker threads and hands results back on the main thread.
 */
package com.alibaba.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(DEFAULT_NETWORK_THREAD_POOL_SIZE,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "volley-network");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    /** Runs the work on a worker thread; the returned future cancels it. */
    public Future<?> add(Runnable work) {
        return mExecutor.submit(work);
    }

    /** Posts to the main thread after delayMillis. */
    public void deliver(Runnable result, long delayMillis) {
        mDelivery.postDelayed(result, delayMillis);
    }

    public void stop() {
        mExecutor.shutdownNow();
    }
}
