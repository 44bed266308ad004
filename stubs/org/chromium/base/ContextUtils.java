/*
 * Stand-in for the browser engine's holder of the application context
 * (org.chromium.base.ContextUtils): the context it is given, this process's name, and the
 * application's default shared preferences.
 */
package org.chromium.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

public class ContextUtils {
    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Unlike Chromium's ContextUtils, which throws a RuntimeException when given a null context,
     * this stub stores the null, and getApplicationContext then returns null.
     */
    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext;
    }

    public static SharedPreferences getAppSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
    }

    public static String getProcessName() {
        if (sApplicationContext != null) {
            ActivityManager manager = (ActivityManager) sApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }
}
