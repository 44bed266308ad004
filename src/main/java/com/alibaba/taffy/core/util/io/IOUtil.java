/*
 * Reads streams and HTTP connection bodies fully into byte arrays or strings, writes strings in a
 * named charset, and closes or disconnects resources while swallowing their failures. The
 * connection reader falls back to the error stream and closes the stream it obtained through
 * closeQuietly.
 */
package com.alibaba.taffy.core.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * IO 工具
 */
public class IOUtil {

    private static final int BUFFER_SIZE = 4096;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 断开连接，连接的异常一律忽略
     */
    public static void closeQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // Copies in 4096-byte chunks until read returns -1. This overload leaves the stream open
        // for the caller.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * 读取响应体；出错状态时读取错误流，没有响应体时返回空数组
     */
    public static byte[] toByteArray(HttpURLConnection conn) throws IOException {
        InputStream in;
        // getInputStream throws for HTTP error statuses, and the error stream then carries the
        // body. The original exception is rethrown only when there is no error stream either.
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            in = conn.getErrorStream();
            if (in == null) {
                throw e;
            }
        }
        // Reached when getInputStream returned null without throwing; the result is an empty
        // array.
        if (in == null) {
            return new byte[0];
        }
        try {
            return toByteArray(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static String toString(InputStream in) throws IOException {
        return toString(in, "UTF-8");
    }

    public static String toString(InputStream in, String charset) throws IOException {
        // Charset.forName throws for an unknown charset name. The bytes are decoded only after the
        // whole stream has been read.
        return new String(toByteArray(in), Charset.forName(charset));
    }

    public static void write(String data, OutputStream out, String charset) throws IOException {
        if (data != null) {
            // Null data writes nothing, and the stream is neither flushed nor closed here.
            out.write(data.getBytes(Charset.forName(charset)));
        }
    }
}
