/*
 * Reads ApplicationInfo from a context to tell whether the app is installed as split APKs and
 * whether it is debuggable. A null context or missing info yields false.
 */
package com.alibaba.taffy.core.util.lang;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息工具，context 为 null 时均返回 false
 */
public class AppUtil {

    /**
     * 应用是否以多个包（split apk）安装
     */
    public static boolean isMultiPackageMode(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // True only when at least one split source directory is listed.
        return info != null && info.splitSourceDirs != null && info.splitSourceDirs.length > 0;
    }

    /**
     * 应用是否为可调试包
     */
    public static boolean isDebug(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit in the flags mask.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
