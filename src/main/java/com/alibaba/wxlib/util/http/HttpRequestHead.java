/*
 * Sends a HEAD request to one URL with 10-second connect and read timeouts and returns the HTTP
 * status code. I/O failures are logged and turned into -1, and the connection is disconnected in
 * every case.
 */
package com.alibaba.wxlib.util.http;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.https.CreateHttpOrHtppsUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * HEAD请求，用于探测网络是否可用
 */
public class HttpRequestHead {

    private final String url;

    public HttpRequestHead(String url) {
        this.url = url;
    }

    /**
     * 返回http状态码，连接失败返回-1
     */
    public int doHttpRequestHead() {
        HttpURLConnection conn = null;
        try {
            conn = CreateHttpOrHtppsUtil.create(url);
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status, including 404 or 500, is returned as it is. A malformed URL raises
            // MalformedURLException, an IOException, so it also gives -1.
            return conn.getResponseCode();
        } catch (IOException e) {
            WxLog.w("HttpRequestHead", "doHttpRequestHead " + url + " " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
