/*
 * Stand-in for the Weex SDK environment (com.taobao.weex.WXEnvironment): SDK version, debug flag of
 * the app and whether the Weex runtime is usable (never here: there is no JS engine).
 */
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    public static final String WXSDK_VERSION = "0.0.0";
    public static Application sApplication;
    public static boolean isPerf = false;

    public static boolean isApkDebugable() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isSupport() {
        return false;
    }
}
