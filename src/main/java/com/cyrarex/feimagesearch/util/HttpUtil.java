/*
 * Fetches a URL with one blocking GET and returns its full body wrapped in Result. A non-200
 * status, an IO failure or a runtime failure yields a Result with null data instead of an
 * exception.
 */
package com.cyrarex.feimagesearch.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET of a picture; run it off the main thread.
 */
public class HttpUtil {
    /**
     * Applied to both connect and read, so a stalled request can wait up to 15 s in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /** The body of a request; null data when it failed or the server answered other than 200. */
    public static class Result {
        private final byte[] data;

        Result(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static Result syncHttpRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, including other 2xx codes, is treated as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new Result(null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new Result(out.toByteArray());
            }
        } catch (IOException | RuntimeException e) {
            return new Result(null);
        } finally {
            // The finally block runs on every return path, so the connection is released after
            // success as well as after failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
