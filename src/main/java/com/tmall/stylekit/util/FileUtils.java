/*
 * Reads a whole app asset into a String, returning null instead of throwing on any failure.
 */
package com.tmall.stylekit.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * The whole asset as UTF-8 text; null when the context is missing or the asset can't be read.
     */
    public static String readAssetsFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Bytes are gathered in 4 KB chunks and decoded only once all are in, so a UTF-8
            // character split across two reads still decodes whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
            return null;
        } finally {
            // Runs on success and failure alike; a failed close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
