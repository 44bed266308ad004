/*
 * Reads an entire asset from the application's AssetManager into a byte array, or returns an empty
 * array when reading fails.
 */
package com.alibaba.android.ultron.vfw.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The context must be non-null. For a missing asset, open throws IOException, which is
     * printed, and the empty array is returned.
     */
    public static byte[] getAssetsFile(Context context, String assetsName) {
        byte[] assetsData = "".getBytes();
        AssetManager am = context.getAssets();
        try {
            InputStream in = am.open(assetsName);
            if (in == null) {
                return assetsData;
            }
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(in);
                int length;
                // The stream is read in chunks until its end and the chunks are collected into
                // the returned array.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while ((length = bis.read(buf)) != -1) {
                    bos.write(buf, 0, length);
                }
                assetsData = bos.toByteArray();
            } catch (IOException e) {
                // If a read fails partway, the bytes already read are dropped and an empty array
                // is returned rather than a truncated one.
                assetsData = "".getBytes();
            } finally {
                // Closing the buffered stream also closes the asset stream beneath it. Close
                // errors are ignored, so the result already computed is still returned.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return assetsData;
    }
}
