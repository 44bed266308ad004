/*
 * Runs a task synchronously on the calling thread and returns its result; the two-argument
 * overloads pass TAG, and the constructor stores nothing.
 */
package com.taobao.homepage.profile;

import android.util.Log;

import java.util.concurrent.Callable;

public class TimingWatcher {

	public static final String TAG = "TimingWatcher";

	public TimingWatcher(String label) {
	}

	public static void watch(String tag, final String taskName, final Runnable r) {
		r.run();
	}

	public static void watch(final String taskName, final Runnable r) {
		TimingWatcher.watch(TAG, taskName, r);
	}

	public static <T> T watch(String tag, final String taskName, final Callable<T> c) {
		T result = null;
		// An Exception from call() is logged with taskName as the log tag and null is returned;
		// Errors propagate, as does anything thrown by a Runnable.
		try {
		    result = c.call();
		} catch (Exception e) {
            Log.e(taskName, "Call routine code exception", e);
        }
		return result;
	}

	public static <T> T watch(final String taskName, final Callable<T> c) {
		return TimingWatcher.watch(TAG, taskName, c);
	}

}
