/*
 * Runs config tasks on two fixed worker threads, and tasks beyond two wait in the pool's unbounded
 * queue.
 */
package com.taobao.orange;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The config center's worker threads (loading, notifying). */
public class OThreadPoolExecutorFactory {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "orange");
            // Daemon threads do not keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
