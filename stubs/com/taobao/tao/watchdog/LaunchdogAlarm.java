/*
 * Stand-in for the launch watchdog SDK (com.taobao.tao.watchdog.LaunchdogAlarm): it watches one
 * launch of the app, from init until the launch is over (stop: the first page has shown).
 */
package com.taobao.tao.watchdog;

import android.content.Context;

public class LaunchdogAlarm {
    private static volatile boolean started;
    private static volatile boolean success;

    public static void init(Context context) {
        started = true;
        success = false;
    }

    /** the launch is over and went well */
    public static void stop() {
        if (started) {
            success = true;
        }
    }

    public static boolean isSuccess() {
        return success;
    }
}
