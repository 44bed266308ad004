/*
 * Stand-in for the maker's base library globals (com.taobao.tao.Globals): the running
 * application and facts of its package.
 */
package com.taobao.tao;

import android.app.Application;
import android.content.pm.PackageInfo;

public class Globals {

    /** The application of this process, as the activity thread has it. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        Application app = getApplication();
        if (app == null) {
            return "";
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the app is built as the mini package: its string "isMiniPackage" says "true". */
    public static boolean isMiniPackage() {
        Application app = getApplication();
        if (app == null) {
            return false;
        }
        int id = app.getResources().getIdentifier("isMiniPackage", "string", app.getPackageName());
        return id != 0 && "true".equalsIgnoreCase(app.getString(id));
    }
}
