/*
 * Stand-in for the Alipay mini pay SDK's request helpers (com.alipay.android.app.logic.util.LogicUtil):
 * gzip packing and the triple DES envelope of request bodies.
 */
package com.alipay.android.app.logic.util;

import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.exception.GzipException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip-packs and unpacks byte arrays with java.util.zip, wrapping any IOException (and null input
 * to unGZip) in GzipException, and hands request bodies to TriDes for encryption.
 */
public class LogicUtil {

    public static byte[] toGzip(byte[] data) throws GzipException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new GzipException(e);
        }
    }

    public static byte[] unGZip(byte[] data) throws GzipException {
        if (data == null) {
            throw new GzipException("no data");
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new GzipException(e);
        }
    }

    public static byte[] getEncryptedData(String key, byte[] data) {
        return TriDes.encrypt(key, data);
    }
}
