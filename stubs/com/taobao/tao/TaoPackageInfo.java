/*
 * Stand-in for the maker's base library (com.taobao.tao.TaoPackageInfo): facts of the app's
 * package: its TTID, version name and package tag.
 */
package com.taobao.tao;

import com.alibaba.taffy.core.config.Environment;

public class TaoPackageInfo {

    private static String sVersion;
    public static String sTTID;

    /** Reads the version once the application is there; later calls change nothing. */
    public static synchronized void init() {
        if (sVersion == null && Globals.getApplication() != null) {
            sVersion = Globals.getVersionName();
        }
        if (sTTID == null) {
            sTTID = getTTID();
        }
    }

    public static String getTTID() {
        return Environment.getInstance().getChannelName();
    }

    public static String getVersion() {
        init();
        return sVersion != null ? sVersion : "";
    }

    /** The app tag the application puts into the taffy environment. */
    public static String getPackageTag() {
        return Environment.getInstance().getAppTag();
    }
}
