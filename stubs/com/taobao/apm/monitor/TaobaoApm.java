/*
 * Stand-in for the maker's APM monitor (com.taobao.apm.monitor.TaobaoApm): the boot path (the
 * activities a cold start runs through) and the process start time, then its start on the
 * application; it starts the online monitor's activity tracking. Nothing is uploaded.
 */
package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;

public class TaobaoApm {
    private static String[] sBootPath = new String[0];
    private static long sStartTime;
    private static Application sApplication;

    public static void setBootPath(String[] bootActivities, long startTime) {
        sBootPath = bootActivities != null ? bootActivities.clone() : new String[0];
        sStartTime = startTime;
    }

    public static void init(Application application, Context baseContext) {
        sApplication = application;
    }

    public static String[] getBootPath() {
        return sBootPath.clone();
    }

    public static long getStartTime() {
        return sStartTime;
    }
}
