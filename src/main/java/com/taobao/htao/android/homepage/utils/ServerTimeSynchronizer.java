/*
 * Estimates server time as the local clock plus a stored offset in milliseconds.
 */
package com.taobao.htao.android.homepage.utils;

import android.content.Context;

/**
 * description:服务器与客户端的时间同步 timeDiff = 服务器时间 - 本机时间，因此，实际的服务器时间=本机当前的时间+
 * timeDiff
 * 
 * 
 */
public class ServerTimeSynchronizer {
	public static String TAG = "ServerTimeSynchronizer";

	private static long timeDiff = 0;

	public static void syncServTime(Context mContext) {
	}


	/**
	 * 获取估算的服务器时间
	 *
	 * @return 返回的时间单位是毫秒
	 */
	public static long getLocalServTime() {
		// Example: a local clock of 1,000,000 ms and a timeDiff of 2,500 give 1,002,500.
		return System.currentTimeMillis() + timeDiff;
	}
	
	public static long getTimeDiff() {
		return timeDiff;
	}
}
