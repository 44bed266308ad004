package com.taobao.orange;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads on which orange loads its index and configs and notifies listeners.
 */
public class OThreadPoolExecutorFactory {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Orange-" + sCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
