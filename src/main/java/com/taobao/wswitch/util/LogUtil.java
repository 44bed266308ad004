/*
 * Wraps android.util.Log; only the debug output depends on the release flag.
 */
package com.taobao.wswitch.util;

import android.util.Log;

/**
 * 配置中心日志，release 模式下只打印 warn 和 error
 */
public class LogUtil {
	/**
	 * Starts as true, so debug lines are dropped until setIsRelease(false) is called; volatile
	 * makes a change visible to every thread.
	 */
	private static volatile boolean sIsRelease = true;

	public static void setIsRelease(boolean isRelease) {
		sIsRelease = isRelease;
	}

	public static void Logd(String tag, String msg) {
		if (!sIsRelease) {
			// String.valueOf writes a null message as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void Logw(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void Loge(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
