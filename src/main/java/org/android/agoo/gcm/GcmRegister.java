/*
 * Supplies the "GcmPush" tag that the push service uses for its log lines, along with a static
 * register entry point.
 */
package org.android.agoo.gcm;

import android.content.Context;

import tb.ComponentRegistry;

public class GcmRegister {
    static {
        ComponentRegistry.init(-1758395880);
    }

    public static final String TAG = "GcmPush";
    private static volatile boolean isRegistered = false;

    public static void register(Context context, String appKey, String appVersion) {
    }
}
