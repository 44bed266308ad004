package com.taobao.htao.android.homepage.taopassword;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the password watcher on the activity in front: when one resumes, the clipboard is checked
 * for a tao password; when it pauses, the watcher lets it go.
 */
public class HTaoPasswordCallBacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HTaoPasswordWatcherControl.instance().setCurrentActivity(activity);
        HTaoPasswordWatcherControl.instance().parseTaoPassword();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        HTaoPasswordWatcherControl.instance().setCurrentActivity(null);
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
