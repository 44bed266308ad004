/*
 * Runs background tasks on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones; a null task is ignored.
 */
package com.taobao.android.order.kit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 在异步线程执行任务
     */
    public static void runTask(Runnable runnable) {
        if (executor != null && runnable != null) {
            executor.execute(runnable);
        }
    }

}
