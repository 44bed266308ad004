package com.taobao.tao.log.environment;

import com.taobao.tao.TaoPackageInfo;

/**
 * Facts of the running app that the logs carry: its version and channel (the TTID,
 * "channel@app_version").
 */
public class EnvironmentInfo {

    public static String getAppVersion() {
        return TaoPackageInfo.getVersion();
    }

    public static String getChannel() {
        return TaoPackageInfo.getTTID();
    }
}
