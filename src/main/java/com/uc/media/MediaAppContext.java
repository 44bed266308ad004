/*
 * Holds the application context process-wide behind a weak reference, and a debug level that is
 * read from a system property when the class loads and on each explicit reload.
 */
package com.uc.media;

import android.content.Context;

import java.lang.ref.WeakReference;

import com.uc.media.util.SystemProperties2;

public final class MediaAppContext {
    private static WeakReference<Context> contextRef;
    public static int debugLevel = -1;

    static {
        loadDebugLevel();
    }

    public static Context getContext() {
        return contextRef.get();
    }

    public static void setContext(Context context) {
        if (context != null) {
            // Only the first context is kept, or a new one once the old one has been collected; it
            // is stored as the application context, not the one passed in.
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<>(context.getApplicationContext());
            }
        }
    }

    public static void loadDebugLevel() {
        // When the property is unset this falls back to -1.
        debugLevel = SystemProperties2.instance.getInt("debug.uc.apollo.media.lt", -1);
    }
}
