/*
 * Fetches a URL over HTTP into a UTF-8 string, with a size cap. Each call to downloadViaHttp opens
 * its own connection and disconnects it before returning or throwing.
 */
package android.taobao.safemode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从CDN下载启动期修复配置
 */
class CDNInfo {
    /**
     * Milliseconds, used for both the connect timeout and the per-read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * 下载内容（UTF-8），超过 maxLength 字节或状态码非 200 时抛出异常
     */
    public static CharSequence downloadViaHttp(String url, int maxLength) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                // The cap is checked after each chunk is written, so a body fails once it passes
                // maxLength bytes. With maxLength 10000, a 10000-byte body passes and a 10001-byte
                // body throws.
                if (out.size() > maxLength) {
                    throw new IOException("content longer than " + maxLength);
                }
            }
            return out.toString("UTF-8");
        } finally {
            // Runs after success and after either thrown IOException, so the connection is always
            // released.
            conn.disconnect();
        }
    }
}
