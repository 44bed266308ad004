// Stand-in for the APM SDK's entry (com.taobao.application.common.ApmManager): hands the
// application's activity life cycle to the listeners added, and reads the facts the APM keeps
// (the "apm" preferences of the app; empty until something writes them); called members only.
package com.taobao.application.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

public class ApmManager {

    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean uiThread) {
        Application application = Globals.getApplication();
        if (application != null && callbacks != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static IAppPreferences getAppPreferences() {
        Application application = Globals.getApplication();
        final SharedPreferences prefs = application == null ? null
                : application.getSharedPreferences("apm", Context.MODE_PRIVATE);
        return new IAppPreferences() {
            @Override
            public int getInt(String key, int defaultValue) {
                return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
            }
        };
    }
}
