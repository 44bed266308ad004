// Stand-in for the mini app engine's default environment service: the application of this process, the last
// activity resumed since the service was made, and the app's version name.
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class RVEnvironmentServiceImpl implements RVEnvironmentService {
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public RVEnvironmentServiceImpl() {
        Application application = application();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle state) {
                    topActivity = new WeakReference<>(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                public void onActivityDestroyed(Activity activity) {
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Context getApplicationContext() {
        return application();
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    @Override
    public String getProductVersion() {
        Application application = application();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
