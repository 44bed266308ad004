/*
 * Static shortcuts over the shared TApplication instance, ThreadUtil and AppUtil, so callers can
 * query the app, main-thread status and the app's modes without holding a context.
 */
package com.alibaba.taffy.mvc;

import com.alibaba.taffy.core.util.lang.AppUtil;
import com.alibaba.taffy.core.util.lang.ThreadUtil;

/**
 * 框架使用辅助类，提供常用方法
 */
public class TAF {
	/**
	 * 获取当前应用的Application实例
	 * 
	 * @return 当前应用的Application实例
	 */
	public static TApplication application() {
		return TApplication.instance();
	}

	/**
	 * 判断当前线程是否为主线程
	 * 
	 * @return true：当前线程是主线程
	 */
	public static boolean isMainThread() {
		return ThreadUtil.isMainThread();
	}

	/**
	 * 判断应用app是否为多包模式(multi-package-mode)
	 * 
	 * @return true：为多包模式
	 */
	public static boolean isMultiPackageMode() {
		// application() stays null until TApplication.onCreate runs in the main process.
		return AppUtil.isMultiPackageMode(application());
	}

	/**
	 * 当前是否为调试模式
	 * 
	 * @return true：为调试模式
	 */
	public static boolean isDebug() {
		return AppUtil.isDebug(application());
	}

}
