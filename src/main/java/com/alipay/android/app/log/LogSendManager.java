/*
 * Uploads the accumulated user log on a background thread. The thread reads the whole log file,
 * posts it through HttpClient's synchronous gzip request to the statistics URL, and deletes the
 * file and resets Constants.LOG_ACCOUNT only when the reply contains the logSwitch= marker after
 * its first character. The URL is fixed, except that in debug builds a settings content provider
 * can override it. Any failure while sending is logged and leaves the file in place for a later
 * upload.
 */
package com.alipay.android.app.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.util.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class LogSendManager {

	private static class UploadLogThread extends Thread {
		private Context context;

		public UploadLogThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			sendLog(context);
		}

	}

	public static void uploadLog(Context context) {
		new UploadLogThread(context).start();
	}

	/**
	 * Reads column 0 of the first row from the content provider at url; falls back to
	 * defaultString when there is no cursor or no rows, and closes whatever cursor it gets.
	 */
	private static String getValue(Context context, String url, String defaultString) {

		Uri uri = Uri.parse(url);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			defaultString = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}

		return defaultString;
	}

	/**
	 * 日志收集地址，调试模式下可由设置应用覆盖
	 */
	public final static String getStatisticsUrl(Context context) {
		if (GlobalConstant.DEBUG) {
			return getValue(context, "content://com.alipay.setting/StatisticsServerUrl",
					"https://mdap.alipay.com/loggw/log.do");
		}
		return "https://mdap.alipay.com/loggw/log.do";
	}

	/**
	 * Both a missing log file (readFile gives "") and an empty or unreadable one (null) end this
	 * method before any network call.
	 */
	private static void sendLog(Context context) {
		try {
			// readFile and fileClean build their own path, so this value does not select the file.
			String logFilePath = "/logs/userlog.log";

			String logString = LogBaseHelper.readFile(context, logFilePath);
			if (!TextUtils.isEmpty(logString)) {
				
			} else {
				return;
			}

			if (TextUtils.isEmpty(logString)) {
				return;
			}

			String serverUrl = getStatisticsUrl(context);

			HttpClient httpClient = new HttpClient(serverUrl, context);

			HttpResponse response = httpClient.sendGZipSynchronousRequest(logString);

			if (null != response) {
				String responseString = EntityUtils.toString(response.getEntity());

				LogUtils.d("LogSendManager", "logsend response ==> " + responseString);

				// indexOf must be greater than 0, so a marker at position 0 does not count: a
				// reply of "x logSwitch=1" clears the log, while "logSwitch=1" does not.
				if (responseString.indexOf("logSwitch=") > 0) {
					LogBaseHelper.fileClean(context, logFilePath);
					Constants.LOG_ACCOUNT = 0;
				}
			}

		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

}
