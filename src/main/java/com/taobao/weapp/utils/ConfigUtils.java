/*
 * Reports whether the running application is built debuggable by reading its ApplicationInfo
 * flags, and caches a true answer in a static field.
 */
package com.taobao.weapp.utils;

import android.content.pm.ApplicationInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.WeAppConfig;

public class ConfigUtils {
    private static boolean isApkDebug = false;

    public static boolean isApkDebugable() {
        boolean result = isApkDebug;
        // Only true is cached. While the answer is false, every call reads the flags again, and a
        // failed lookup returns false.
        if (!isApkDebug) {
            try {
                ApplicationInfo info = WeAppConfig.getCurrentApplication().getApplicationInfo();
                // ApplicationInfo.FLAG_DEBUGGABLE
                isApkDebug = (info.flags & 2) != 0;
                result = isApkDebug;
            } catch (Exception exception) {
                ThrowableExtension.printStackTrace(exception);
            }
        }
        return result;
    }
}
