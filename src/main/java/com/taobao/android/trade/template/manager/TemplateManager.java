/*
 * getInstance makes the single instance on its first call, from whatever context that call passes,
 * and returns the same instance afterwards. getStringFromAssets reads a whole asset file into a
 * string.
 */
package com.taobao.android.trade.template.manager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the trade templates that ship in the app's assets.
 */
public class TemplateManager {
    private static TemplateManager sInstance;

    private final Context mContext;

    private TemplateManager(Context context) {
        // Keeps the application context when there is one, so a passed-in activity is not held by
        // the singleton; otherwise it keeps the given context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TemplateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TemplateManager(context);
        }
        return sInstance;
    }

    /**
     * The asset's text as UTF-8, or null when it cannot be read.
     */
    public String getStringFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = mContext.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks, so a 10000-byte asset arrives in at least three reads,
            // such as 4096, 4096 and 1808, before read returns -1.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decodes all bytes at once after reading, so a multi-byte character split across two
            // chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    // A close failure is ignored, so it cannot replace the returned text or null.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
