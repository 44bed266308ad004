package com.taobao.android.tmghklocal;

/**
 * Whether the local module's page starts by itself at the next launch.
 */
public class LaunchState {

    private static volatile boolean sAutoLaunch;

    public static void setAutoLaunch(boolean autoLaunch) {
        sAutoLaunch = autoLaunch;
    }
}
