/*
 * Runs submitted tasks on a shared pool of two daemon threads, named MTOPSDK with a number that
 * counts up as threads are created, so the threads do not keep the process alive. Extra tasks wait
 * in the pool's queue, and a task's exception is held in its Future.
 */
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mtop SDK's pool for work that leaves the caller's thread.
 */
public class MtopSDKThreadPoolExecutorFactory {
    private static final AtomicInteger threadIndex = new AtomicInteger();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MTOPSDK " + threadIndex.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
