/*
 * Performs one blocking GET and wraps the outcome in a NetResult: the body bytes on HTTP 200,
 * otherwise a ResultError. A non-200 status becomes a non-network error carrying the status code
 * and message. Any exception, such as a bad address or a timeout, becomes a network error with
 * code -1. The call blocks the thread it runs on.
 */
package com.taobao.android.searchbaseframe.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The frame's HTTP access (template downloads): a GET through HttpURLConnection; an app may set
 * its own on the core.
 */
public class HttpAdapter {
    /**
     * In milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 10000;

    public NetResult syncRequest(HttpNetRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Any status but 200 fails, including other 2xx codes.
            if (code != HttpURLConnection.HTTP_OK) {
                return new NetResult(null, new ResultError(code, connection.getResponseMessage(), false));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new NetResult(out.toByteArray(), null);
        } catch (Exception e) {
            return new NetResult(null, new ResultError(-1, String.valueOf(e), true));
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a bad status.
                connection.disconnect();
            }
        }
    }
}
