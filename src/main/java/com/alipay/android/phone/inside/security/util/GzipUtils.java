/*
 * Compresses and decompresses byte arrays entirely in memory using the GZIP format, copying
 * through a 4096-byte buffer. Each method opens its streams inside a try and closes them in
 * finally. Any error from close is logged under the "inside" tag and swallowed, so only failures
 * during copying or header parsing reach the caller.
 */
package com.alipay.android.phone.inside.security.util;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static byte[] toGzip(byte[] data) throws IOException {
        byte[] output = null;
        GZIPOutputStream gos = null;
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        try {
            // A null data array fails here with a NullPointerException. An empty array still
            // yields a valid GZIP stream that holds only a header and a trailer.
            bis = new ByteArrayInputStream(data);
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            byte[] buf = new byte[4096];
            int num = -1;
            while ((num = bis.read(buf)) != -1) {
                gos.write(buf, 0, num);
            }
            gos.flush();
            // finish() writes the remaining deflated data and the GZIP trailer into bos; reading
            // bos before this would give a truncated stream.
            gos.finish();
            output = bos.toByteArray();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().print("inside", e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().print("inside", e);
                }
            }
            if (gos != null) {
                try {
                    gos.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().print("inside", e);
                }
            }
        }
        return output;
    }

    public static byte[] unGZip(byte[] data) throws IOException {
        byte[] output = null;
        GZIPInputStream gis = null;
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new ByteArrayInputStream(data);
            // GZIPInputStream reads the header in its constructor, so input that is not GZIP
            // throws an IOException here, before any output is built.
            gis = new GZIPInputStream(bis);
            byte[] buf = new byte[4096];
            int num = -1;
            bos = new ByteArrayOutputStream();
            // read returns -1 only at the end of the compressed stream. Data that is cut short
            // raises an EOFException instead of ending the loop.
            while ((num = gis.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }
            output = bos.toByteArray();
            bos.flush();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().print("inside", e);
                }
            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().print("inside", e);
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().print("inside", e);
                }
            }
        }
        return output;
    }
}
