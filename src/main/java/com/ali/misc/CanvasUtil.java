package com.ali.misc;

import android.content.Context;

import com.ali.log.CLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CanvasUtil {

    /**
     * Reads a text asset as UTF-8; null when the context is null or the asset cannot be read.
     */
    public static String loadStringFromAsset(Context context, String path) {
        if (context == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            CLog.w("CanvasUtil", e);
            return null;
        }
    }
}
