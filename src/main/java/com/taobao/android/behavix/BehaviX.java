package com.taobao.android.behavix;

import android.app.Application;

/**
 * Exposes a static Application context and app name through getters; s_instance is created when
 * the class loads.
 */
public class BehaviX {
    private static BehaviX s_instance = new BehaviX();
    private static Application applicationContext;
    private static String mAppName;

    public static Application getApplication() {
        return applicationContext;
    }

    public static String getAppName() {
        return mAppName;
    }
}
