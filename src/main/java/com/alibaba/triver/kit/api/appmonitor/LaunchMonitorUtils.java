package com.alibaba.triver.kit.api.appmonitor;

import android.os.Bundle;

/** Where a mini app's launch points are kept: in its start parameters ("launchMonitorData"). */
public class LaunchMonitorUtils {
    public static LaunchMonitorData getLaunchMonitorData(Bundle startParams) {
        Object data = startParams == null ? null : startParams.getSerializable("launchMonitorData");
        return data instanceof LaunchMonitorData ? (LaunchMonitorData) data : null;
    }
}
