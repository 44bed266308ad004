/*
 * Opens a connection for a URL and casts it to HttpURLConnection, which for https is an
 * HttpsURLConnection; the string form trims surrounding whitespace first.
 */
package com.alibaba.wxlib.util.https;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按url的协议打开http或https连接
 */
public class CreateHttpOrHtppsUtil {

    public static HttpURLConnection create(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    public static HttpURLConnection create(String url) throws IOException {
        return create(new URL(url.trim()));
    }
}
