/*
 * Registers itself for activity lifecycle callbacks when it is built. It keeps the class name of
 * the activity last resumed as the current page name. Every other callback does nothing.
 */
package com.taobao.monitor.impl.data;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

/**
 * Follows the activities: the page name is the class of the activity last resumed.
 */
public class ActivityStatusManager implements Apm.OnActivityLifecycleCallbacks {

    /**
     * Volatile, so a read from any thread sees the latest resume; it stays empty until the first
     * resume after registration.
     */
    private volatile String currentPageName = "";

    ActivityStatusManager() {
        // Registering in the constructor means tracking starts only once an instance exists, and
        // no earlier resumes are seen.
        ApmManager.addActivityLifecycle(this, true);
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentPageName = activity.getClass().getName();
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
