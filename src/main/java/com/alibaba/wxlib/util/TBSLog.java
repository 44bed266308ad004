/*
 * Sends tracking messages to logcat at info or error level, but only while the shared static
 * isOpen flag is true.
 */
package com.alibaba.wxlib.util;

import android.util.Log;

/**
 * 埋点日志：isOpen 打开时把埋点信息写到 logcat
 */
public class TBSLog {

	public static boolean isOpen = false;

	public static void i(String tag, String msg) {
		if (isOpen) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isOpen) {
			Log.e(tag, msg);
		}
	}
}
