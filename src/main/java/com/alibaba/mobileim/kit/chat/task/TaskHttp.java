/*
 * A blocking GET that reads the whole response into memory, returning null on any non-200 status
 * or exception; the tasks here call it from doInBackground.
 */
package com.alibaba.mobileim.kit.chat.task;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.https.CreateHttpOrHtppsUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 聊天列表异步任务共用的下载：取url的全部内容，失败返回null
 */
class TaskHttp {

	static byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = CreateHttpOrHtppsUtil.create(new URL(url));
			conn.setConnectTimeout(5000);
			// getResponseCode performs the request, and only a plain 200 counts as success.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			WxLog.w("TaskHttp", "download " + url, e);
			return null;
		} finally {
			// The stream is closed before disconnecting, and close failures are ignored so that
			// disconnect still runs.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
