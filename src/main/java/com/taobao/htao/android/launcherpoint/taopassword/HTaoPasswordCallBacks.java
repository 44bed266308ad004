/*
 * Activity lifecycle callbacks that keep the watcher singleton pointed at the current activity.
 * Start and resume record the activity, and start also triggers a clipboard check. Destroy clears
 * the reference only when the destroyed activity is still the one recorded.
 */
package com.taobao.htao.android.launcherpoint.taopassword;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import tb.ModuleInitializer;

public class HTaoPasswordCallBacks implements Application.ActivityLifecycleCallbacks {

    static {
        ModuleInitializer.register(371370950);
        ModuleInitializer.register(-1894394539);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (activity == null) {
            return;
        }
        // The activity is recorded before parsing because a dialog shown later uses this reference
        // as its host.
        HTaoPasswordWatcherControl.instance().setCurrentActivity(activity);
        HTaoPasswordWatcherControl.instance().parseTaoPassword();

    }

    @Override
    public void onActivityResumed(Activity activity) {
        HTaoPasswordWatcherControl.instance().setCurrentActivity(activity);


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity, recorded by a later start or resume, from
        // being cleared.
        if (HTaoPasswordWatcherControl.instance().getCurrentActivity() == activity) {
            HTaoPasswordWatcherControl.instance().setCurrentActivity(null);
        }
    }

}
