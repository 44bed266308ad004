/*
 * Stand-in for the maker's debug switch (com.taobao.android.utils.Debuggable): debug when the
 * running application is built debuggable.
 */
package com.taobao.android.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class Debuggable {

    private static Boolean sDebug;

    public static boolean isDebug() {
        if (sDebug == null) {
            Application app = currentApplication();
            if (app == null) {
                return false;
            }
            ApplicationInfo info = app.getApplicationInfo();
            sDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sDebug;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
