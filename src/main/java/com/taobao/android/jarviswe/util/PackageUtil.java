package com.taobao.android.jarviswe.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** The app's version name, or "" when the package manager has none. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
