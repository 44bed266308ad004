package com.taobao.android.home.component.utils;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * The home page's counts of its banner's ad SDK use, to the app monitor (module "Page_Home"):
 * whether the new SDK is used, how often it is asked to update and whether its answers are valid.
 */
public final class HomeTracker {

    private static final String MODULE = "Page_Home";

    private HomeTracker() {
    }

    /** "y" when the banner uses the new ad SDK, "n" otherwise. */
    public static void traceEnableNewAlimamaSdk(Context context, String enabled) {
        AppMonitor.Counter.commit(MODULE, "enableNewAlimamaSdk_" + enabled, 1.0);
    }

    public static void monitorAlimamaSdkUpdateCount() {
        AppMonitor.Counter.commit(MODULE, "alimamaSdkUpdate", 1.0);
    }

    public static void monitorAlimamaSdkUpdateDataBackValid(boolean valid) {
        if (valid) {
            AppMonitor.Alarm.commitSuccess(MODULE, "alimamaSdkUpdateData");
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "alimamaSdkUpdateData", "INVALID", "invalid creatives");
        }
    }
}
