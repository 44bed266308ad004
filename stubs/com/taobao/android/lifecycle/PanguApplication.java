/*
 * Stand-in for the maker's application base (Pangu, com.taobao.android.lifecycle): an
 * Application that tells its cross-activity callbacks about the create, start, stop and destroy
 * of every activity.
 */
package com.taobao.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class PanguApplication extends Application {

    public interface CrossActivityLifecycleCallback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    private final CopyOnWriteArrayList<CrossActivityLifecycleCallback> mCrossCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (CrossActivityLifecycleCallback callback : mCrossCallbacks) {
                    callback.onCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (CrossActivityLifecycleCallback callback : mCrossCallbacks) {
                    callback.onStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (CrossActivityLifecycleCallback callback : mCrossCallbacks) {
                    callback.onStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (CrossActivityLifecycleCallback callback : mCrossCallbacks) {
                    callback.onDestroyed(activity);
                }
            }
        });
    }

    public void registerCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        mCrossCallbacks.addIfAbsent(callback);
    }

    public void unregisterCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        mCrossCallbacks.remove(callback);
    }
}
