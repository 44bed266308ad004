/*
 * Runs a task on the Android main thread and blocks the caller until it finishes, signalled
 * through a flag guarded by this object's monitor.
 */
package com.alibaba.mobileim.utility;

import android.os.Handler;
import android.os.Looper;

public class IMSyncRunInMainThread {

	private boolean mExecuteFinished;
	private Handler mHandler;

	public IMSyncRunInMainThread() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void syncRun(final Runnable runnable) {
		if (runnable != null) {
			// On the main thread the task runs inline, because posting it and then waiting would
			// block the thread that must run it.
			if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
				runnable.run();
			} else {
				synchronized (this) {
					mExecuteFinished = false;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						runnable.run();
						synchronized (IMSyncRunInMainThread.this) {
							mExecuteFinished = true;
							IMSyncRunInMainThread.this.notify();
						}
					}
				});
				try {
					synchronized (this) {
						// Looping guards against spurious wakeups. If interrupted, the method
						// returns without waiting further.
						while (!mExecuteFinished) {
							wait();
						}
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
