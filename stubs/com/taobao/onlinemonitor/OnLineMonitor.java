/*
 * Stand-in for the maker's online performance monitor (com.taobao.onlinemonitor.OnLineMonitor):
 * hands the activity life cycle of the application to registered listeners, each event with the
 * monitor's statistics of the moment (none are gathered here: an empty OnLineStat).
 */
package com.taobao.onlinemonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import com.taobao.tao.Globals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnLineMonitor {

    /** The monitor's statistics handed with each event. */
    public static class OnLineStat {
    }

    /** An activity that names itself by its intent's "ActivityName" extra in the monitor's records. */
    public interface OnDesignatedActivityName {
    }

    /** What one task used (time and threads) while it ran. */
    public static class ResourceUsedInfo {
    }

    /** Told of the monitor's findings. */
    public interface MonitorListener {
    }

    public interface OnActivityLifeCycle {
        void onActivityCreate(Activity activity, OnLineStat onLineStat);

        void onActivityStarted(Activity activity, OnLineStat onLineStat);

        void onActivityResume(Activity activity, OnLineStat onLineStat);

        /** the main thread went idle after the activity resumed */
        void onActivityIdle(Activity activity, OnLineStat onLineStat);

        void onActivityPaused(Activity activity, OnLineStat onLineStat);

        void onActivityStoped(Activity activity, OnLineStat onLineStat);

        void onActivityDestroyed(Activity activity, OnLineStat onLineStat);
    }

    private static final List<OnActivityLifeCycle> sListeners = new CopyOnWriteArrayList<OnActivityLifeCycle>();
    private static final OnLineStat sStat = new OnLineStat();
    private static boolean sHooked;

    private static final List<MonitorListener> sMonitorListeners = new CopyOnWriteArrayList<MonitorListener>();

    public static void registerMonitorListener(MonitorListener listener) {
        if (listener != null) {
            sMonitorListeners.add(listener);
        }
    }

    public static synchronized void registerOnActivityLifeCycle(OnActivityLifeCycle listener) {
        if (listener == null) {
            return;
        }
        sListeners.add(listener);
        if (!sHooked) {
            Application application = Globals.getApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Callbacks());
                sHooked = true;
            }
        }
    }

    public static void unregisterOnActivityLifeCycle(OnActivityLifeCycle listener) {
        sListeners.remove(listener);
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (OnActivityLifeCycle l : sListeners) {
                l.onActivityCreate(activity, sStat);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (OnActivityLifeCycle l : sListeners) {
                l.onActivityStarted(activity, sStat);
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            for (OnActivityLifeCycle l : sListeners) {
                l.onActivityResume(activity, sStat);
            }
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    for (OnActivityLifeCycle l : sListeners) {
                        l.onActivityIdle(activity, sStat);
                    }
                    return false;
                }
            });
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (OnActivityLifeCycle l : sListeners) {
                l.onActivityPaused(activity, sStat);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (OnActivityLifeCycle l : sListeners) {
                l.onActivityStoped(activity, sStat);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (OnActivityLifeCycle l : sListeners) {
                l.onActivityDestroyed(activity, sStat);
            }
        }
    }
}
