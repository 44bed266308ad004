/*
 * Application that registers an activity lifecycle listener with OnLineMonitor after the base
 * setup in onCreate, and removes it in onTerminate before the base teardown.
 */
package com.taobao.htao.android.homepage;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.htao.android.homepage.activitylifecyle.HTActivityLifecycle;
import com.taobao.onlinemonitor.OnLineMonitor;

public class HomepageApplication extends PanguApplication {

    private HTActivityLifecycle mHTActivityLifecycle = null;

    @Override
    public void onCreate() {
        super.onCreate();

        mHTActivityLifecycle = new HTActivityLifecycle();
        OnLineMonitor.registerOnActivityLifeCycle(mHTActivityLifecycle);
    }

    @Override
    public void onTerminate() {
        // The null check covers onTerminate running without onCreate having assigned the listener.
        if (mHTActivityLifecycle != null) {
            OnLineMonitor.unregisterOnActivityLifeCycle(mHTActivityLifecycle);
        }
        super.onTerminate();
    }
}
