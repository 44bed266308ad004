/*
 * Reads the version name and display label of the app held in SysUtil.sApp, returning an empty
 * string when no application is set.
 */
package com.alibaba.wxlib.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * 应用的版本名与应用名
 */
public class ApplicationBuildInfo {

    public static String getAppVersionName() {
        if (SysUtil.sApp == null) {
            return "";
        }
        try {
            // Any lookup failure, or a missing versionName, gives an empty string instead of null.
            PackageInfo info = SysUtil.sApp.getPackageManager().getPackageInfo(SysUtil.sApp.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName() {
        if (SysUtil.sApp == null) {
            return "";
        }
        ApplicationInfo info = SysUtil.sApp.getApplicationInfo();
        CharSequence label = SysUtil.sApp.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when the package manager returns no label.
        return label == null ? SysUtil.sApp.getPackageName() : label.toString();
    }
}
