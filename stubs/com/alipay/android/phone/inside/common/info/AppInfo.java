/*
 * Stand-in for the inside SDK's product identity (common.info.AppInfo): here the host app's
 * package name and version name.
 */
package com.alipay.android.phone.inside.common.info;

import android.app.Application;

import com.alipay.android.phone.inside.framework.LauncherApplication;

public class AppInfo {
    private static final AppInfo sInstance = new AppInfo();

    public static AppInfo getInstance() {
        return sInstance;
    }

    public String getProductID() {
        return LauncherApplication.getInstance().getPackageName();
    }

    public String getProductVersion() {
        Application app = LauncherApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
