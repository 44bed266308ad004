/*
 * Holds the process Application, set directly or, when unset, looked up through reflection on
 * ActivityThread under double-checked locking.
 */
package com.alibaba.sharkupload.core.util;

import android.app.Application;

public class AppUtil {


    private static volatile Application application;

    public static void setApplication(Application application) {
        AppUtil.application = application;
    }

    public static Application getApplication() {


        // Fast path without locking; the volatile field makes a value set on another thread
        // visible here.
        if (application != null) {
            return application;
        }

        synchronized (AppUtil.class) {

            // Re-checked under the lock so a thread that waited does not repeat a lookup another
            // thread just finished.
            if (application != null) {
                return application;
            }

            try {

                // 通过反射从 ActivityThread 获取当前 Application
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Object thread = activityThread.getMethod("currentActivityThread")
                        .invoke(activityThread);
                application =
                        (Application)
                                thread.getClass().getMethod("getApplication").invoke(thread);

            } catch (Exception e) {
                // On failure the error is only printed and null is returned, and a later call
                // tries the lookup again.
                e.printStackTrace();
            }

            return application;
        }
    }
}
