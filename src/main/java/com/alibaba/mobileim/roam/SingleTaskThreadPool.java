/*
 * Runs submitted tasks one at a time, in submission order, on a single shared worker thread.
 */
package com.alibaba.mobileim.roam;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleTaskThreadPool {
	
	private static SingleTaskThreadPool instance = new SingleTaskThreadPool();
	
	public static SingleTaskThreadPool getInstance() {
		return instance;
	}
	
	private ThreadPoolExecutor threadPoolExecutor;
	
	public SingleTaskThreadPool() {
		// With one core thread and an unbounded queue, execute queues tasks rather than rejecting
		// them.
		threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	public void execute(Runnable command) {
		threadPoolExecutor.execute(command);
	}

}
