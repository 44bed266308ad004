/*
 * Stand-in for the launch watchdog SDK's page observer (com.taobao.tao.watchdog.LaunchdogCrossObserver):
 * the launch is over when the first page of the app has come to the front.
 */
package com.taobao.tao.watchdog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LaunchdogCrossObserver implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LaunchdogAlarm.stop();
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
    }
}
