/*
 * Callbacks for a thread pool's lifecycle (commit, before and after each task, termination), plus
 * a nested interface for starting and stopping block monitoring.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import com.alibaba.wxlib.thread.threadpool.WxRunnable;

public interface MonitorHandler {
	void commit(WxRunnable wxRunnable);

	void beforeExecute(Thread t, Runnable r);

	void afterExecute(Runnable r, Throwable t);

	void terminated();

	public interface ThreadMonitorHandler {
		void setBlockInterceptor(BlockInterceptor interceptor);

		void startMonitor();

		void stopMonitor();
	}
}
