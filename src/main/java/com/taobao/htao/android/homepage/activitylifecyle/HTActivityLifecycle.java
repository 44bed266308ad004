/*
 * Forwards each activity lifecycle event from the online monitor to one shared
 * HTaoPasswordCallBacks, calling the method of the matching name with the same activity. The idle
 * event is ignored. Create passes a null bundle because the monitor supplies none. The OnLineStat
 * argument is never used, so the password callbacks see only the activity and the order in which
 * the monitor reports events.
 */
package com.taobao.htao.android.homepage.activitylifecyle;

import android.app.Activity;

import com.taobao.htao.android.launcherpoint.taopassword.HTaoPasswordCallBacks;
import com.taobao.onlinemonitor.OnLineMonitor;

public class HTActivityLifecycle implements OnLineMonitor.OnActivityLifeCycle {
    /**
     * Created once per lifecycle object, so every event for every activity reaches the same
     * callbacks instance and any state it keeps.
     */
    private final HTaoPasswordCallBacks mHTActivityTaoPasswordCallBacks = new HTaoPasswordCallBacks();


    @Override
    public void onActivityIdle(Activity activity, OnLineMonitor.OnLineStat onLineStat) {

    }

    @Override
    public void onActivityCreate(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        mHTActivityTaoPasswordCallBacks.onActivityCreated(activity, null);
    }

    @Override
    public void onActivityStarted(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        mHTActivityTaoPasswordCallBacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityResume(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        mHTActivityTaoPasswordCallBacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        mHTActivityTaoPasswordCallBacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityStoped(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        mHTActivityTaoPasswordCallBacks.onActivityStopped(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        mHTActivityTaoPasswordCallBacks.onActivityDestroyed(activity);
    }
}
