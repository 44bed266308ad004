/*
 * Compresses and decompresses whole byte arrays in memory using the gzip format. ServerPackProxy
 * gzips a response body before 3DES encryption and gunzips a request body after 3DES decryption,
 * so the two methods must stay format-compatible. Both copy data in 4096-byte chunks and close
 * every stream in finally blocks, ignoring errors raised while closing.
 */
package com.alipay.inside.security.server.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    /**
     * gzip压缩
     */
    public static byte[] toGzip(byte[] content) throws IOException {
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        GZIPOutputStream gzip = null;
        try {
            inputStream = new ByteArrayInputStream(content);
            outputStream = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(outputStream);
            byte[] bytes = new byte[4096];
            int len = -1;
            // read returns -1 once the input is exhausted; empty content skips the loop yet still
            // yields a valid gzip header and trailer.
            while ((len = inputStream.read(bytes)) != -1) {
                gzip.write(bytes, 0, len);
            }
            gzip.flush();
            // finish writes the remaining deflated data and the gzip trailer into outputStream;
            // reading the buffer before this would return a truncated, undecodable stream.
            gzip.finish();
            return outputStream.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * gzip解压
     */
    public static byte[] unGZip(byte[] data) throws IOException {
        ByteArrayInputStream inputStream = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream output = null;
        try {
            inputStream = new ByteArrayInputStream(data);
            // The GZIPInputStream constructor reads the gzip header at once, so input that is not
            // gzip fails here with an IOException.
            gis = new GZIPInputStream(inputStream);
            byte[] buf = new byte[1024 * 4];
            output = new ByteArrayOutputStream();
            byte[] datas;
            int size;
            while ((size = gis.read(buf, 0, buf.length)) != -1) {
                output.write(buf, 0, size);
            }
            // The result is taken once the inflater reports end of stream; flushing a
            // ByteArrayOutputStream does not change its contents.
            datas = output.toByteArray();
            output.flush();
            return datas;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
