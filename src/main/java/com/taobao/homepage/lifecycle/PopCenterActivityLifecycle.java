/*
 * Lifecycle listener for the online monitor that forwards only the resume and pause of each
 * activity to PopFactory; the create, start, stop, destroy and idle callbacks do nothing. Both
 * forwarding calls catch every Throwable, so a pop-up failure is logged rather than thrown back
 * into whatever dispatches the callback.
 */
package com.taobao.homepage.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.taobao.gateway.track.LogTrack;
import com.taobao.onlinemonitor.OnLineMonitor.OnActivityLifeCycle;
import com.taobao.onlinemonitor.OnLineMonitor.OnLineStat;
import com.taobao.popupcenter.PopFactory;

public class PopCenterActivityLifecycle implements OnActivityLifeCycle {

    private static final String TAG = "popcenter.lifecycle";

    @Override
    public void onActivityCreate(Activity activity, OnLineStat onLineStat) {
    }

    @Override
    public void onActivityStarted(Activity activity, OnLineStat onLineStat) {
    }

    @Override
    public void onActivityResume(Activity activity, OnLineStat onLineStat) {
        try {
            PopFactory.resume(activity);
        } catch (Throwable t) {
            // The throwable itself is passed to neither log call, so only the callback name is
            // recorded, not the cause.
            Log.e(TAG, "onActivityResumed(): PopCenter resume error");
            LogTrack.loge(TAG, "onActivityResume");
        }
    }

    @Override
    public void onActivityPaused(Activity activity, OnLineStat onLineStat) {
        try {
            PopFactory.pause(activity);
        } catch (Throwable t) {
            // Same handling as resume: the cause is dropped and only the callback name reaches
            // Logcat and LogTrack.
            Log.e(TAG, "onActivityPaused(): PopCenter pause error");
            LogTrack.loge(TAG, "onActivityPaused");
        }
    }

    @Override
    public void onActivityStoped(Activity activity, OnLineStat onLineStat) {
    }

    @Override
    public void onActivityDestroyed(Activity activity, OnLineStat onLineStat) {
    }

    @Override
    public void onActivityIdle(Activity activity, OnLineStat onLineStat) {

    }
}
