package com.taobao.search.common.util;

import android.content.pm.ApplicationInfo;

import com.taobao.tao.Globals;

/**
 * Whether the app runs as a debug build (debuggable), where the search pages show their debug
 * hints.
 */
public class DebugUtil {

    public static boolean isDebugMode() {
        return Globals.getApplication() != null
                && (Globals.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebugMode();
    }
}
