/*
 * Runs a task on a shared cached thread pool and blocks the caller for up to timeout seconds. The
 * callback fires only when get() throws, which covers a timeout, an interrupt or a failure inside
 * the task. In that case the task is cancelled, and the task's mutexFlag decides whether
 * onException may run.
 */
package com.ali.user.mobile.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TimeoutThreadExecutor {
	private static ExecutorService executorService = Executors.newCachedThreadPool();
	
	public static void run(TimeoutRunnable taskRunnable, int timeout, ExceptionCallback callback) {
		Future<?> task = null;
		try {
			task = executorService.submit(taskRunnable);
	        task.get(timeout, TimeUnit.SECONDS);

        } catch (Exception e) {
            e.printStackTrace();

            // cancel(true) interrupts the worker thread if the task is still running after the
            // wait gave up.
            if (task != null && !task.isCancelled() && !task.isDone()) {
                try {
                    task.cancel(true);

                } catch (Exception cancelException) {
                    cancelException.printStackTrace();

                }
            }

            // The callback runs only if mutexFlag was still false here, and flipping it to true
            // stops any other compareAndSet on the same flag from also winning.
            if (taskRunnable.mutexFlag.compareAndSet(false, true)) {
                Log.d("AliUserLogin.SSOLogin", "TimeoutThreadExecutor:onException:" + System.currentTimeMillis());
                callback.onException();
            
            }
        }
	}

}
