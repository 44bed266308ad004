/*
 * Lazily creates and starts a single named WXHandlerThread; the synchronized getter ensures
 * concurrent first calls still create only one thread.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.wxlib.thread.threadpool.WXHandlerThread;

/**
 * 全进程共用的一条后台线程（数据库写等），第一次取时启动
 */
public class HandlerInstance {

	private static WXHandlerThread sInstance;

	private HandlerInstance() {
	}

	public static synchronized WXHandlerThread getInstance() {
		if (sInstance == null) {
			sInstance = new WXHandlerThread("HandlerInstance");
			sInstance.start();
		}
		return sInstance;
	}
}
