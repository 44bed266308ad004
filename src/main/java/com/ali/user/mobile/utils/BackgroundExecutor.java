/*
 * Hands runnables to one shared cached pool, which reuses idle threads and starts new ones when
 * all are busy.
 */
package com.ali.user.mobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录SDK的后台线程池
 */
public class BackgroundExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
