/*
 * Writes a response byte array to the error log as UTF-8 text, decoding it off the calling thread.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

import android.os.AsyncTask;

public class LogUtils {

	public static void logMtop(final byte[] bytes) {
		// Null or empty input logs a fixed notice instead.
		if (bytes != null && bytes.length > 0) {
			new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					try {
						String str = new String(bytes, "utf-8");
						CartLogProfiler.e("LogUtils", "logMtop", "\n" + str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute();

		} else {
			CartLogProfiler.e("LogUtils", "logMtop is null");
		}
	}
}
