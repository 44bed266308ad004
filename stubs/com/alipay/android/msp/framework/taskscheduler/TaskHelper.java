/*
 * Stand-in for the Alipay cashier SDK's task scheduler (com.alipay.android.msp.framework.taskscheduler.TaskHelper):
 * tasks run on one background thread, in order.
 */
package com.alipay.android.msp.framework.taskscheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskHelper {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
