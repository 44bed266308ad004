// Stand-in for the APM SDK's entry (com.taobao.application.common.ApmManager): hands the
// application's activity life cycle to the listeners added, and reads the facts the APM keeps
// (the "apm" preferences of the app; empty until something writes them) and the activity on top
// (the last one resumed and not yet destroyed since the class was loaded); called members only.
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.taobao.tao.Globals;

public class ApmManager {

    private static WeakReference<Activity> topActivity = new WeakReference<Activity>(null);

    static {
        Application application = Globals.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle state) {
                    topActivity = new WeakReference<Activity>(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<Activity>(activity);
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                public void onActivityDestroyed(Activity activity) {
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<Activity>(null);
                    }
                }
            });
        }
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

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
