/*
 * Supplies one shared scheduled executor, created when the class loads.
 */
package com.taobao.wswitch.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 配置中心共享的后台线程池
 */
public class ConfigCenterExecutorFactory {
	/**
	 * One core thread runs the tasks one at a time. Its threads are daemons, so they do not keep
	 * the JVM alive.
	 */
	private static final ScheduledExecutorService DEFAULT = Executors.newScheduledThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CONFIG_CENTER-EXECUTOR");
			t.setDaemon(true);
			return t;
		}
	});

	public static ScheduledExecutorService getDefaultScheduledExecutorService() {
		return DEFAULT;
	}
}
