/*
 * Hands runnables to one lazily created cached thread pool, which starts new threads as needed and
 * reuses idle ones; getInstance is synchronized so that only one pool is made.
 */
package android.taobao.windvane.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for WindVane's background work.
 */
public class WVThreadPool {
    private static WVThreadPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public synchronized static WVThreadPool getInstance() {
        if (instance == null) {
            instance = new WVThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
