/*
 * Stand-in for the maker's online performance monitor (com.taobao.onlinemonitor.OnLineMonitor):
 * hands the activity life cycle of the application to registered listeners, each event with the
 * monitor's statistics of the moment (none are gathered here: an empty OnLineStat), and tells its
 * boot listeners when the start is over (the first page shown, the main thread idle).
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
        public String taskName;
        public int type;
        public long startTime;
        public long timeLimit;
        public long costTime;
    }

    private static final java.util.Map<java.util.concurrent.ThreadPoolExecutor, String> sCheckedPools =
            new java.util.concurrent.ConcurrentHashMap<java.util.concurrent.ThreadPoolExecutor, String>();

    /** Detailed thread tracing: off unless the system property "onlinemonitor.traceDetail" is true. */
    public static boolean isTraceDetail() {
        return Boolean.getBoolean("onlinemonitor.traceDetail");
    }

    /** One run of a pool thread, as the task coordinator reports it: logged when it ran long. */
    public static void setThreadRunTimeInfo(String threadName, int tid, long startTime, long realTime, long cpuTime,
                                            String className, int queuePriority, java.util.concurrent.ThreadPoolExecutor pool) {
        if (realTime > 1000) {
            android.util.Log.w("OnLineMonitor", threadName + "(" + tid + ") ran " + className + " for " + realTime
                    + " ms (cpu " + cpuTime + ")" + (pool != null && sCheckedPools.containsKey(pool) ? " in " + sCheckedPools.get(pool) : ""));
        }
    }

    /** A thread pool the monitor watches, under a name. */
    public static void putCheckedThreadPool(java.util.concurrent.ThreadPoolExecutor pool, String name) {
        if (pool != null && name != null) {
            sCheckedPools.put(pool, name);
        }
    }

    public static ResourceUsedInfo onTaskStart(String taskName, int type, int timeLimit) {
        ResourceUsedInfo info = new ResourceUsedInfo();
        info.taskName = taskName;
        info.type = type;
        info.timeLimit = timeLimit;
        info.startTime = android.os.SystemClock.uptimeMillis();
        return info;
    }

    /** Ends the task: its time is kept, and logged when over its limit. */
    public static void onTaskEnd(ResourceUsedInfo info) {
        if (info == null) {
            return;
        }
        info.costTime = android.os.SystemClock.uptimeMillis() - info.startTime;
        if (info.costTime > info.timeLimit) {
            android.util.Log.w("OnLineMonitor", "task " + info.taskName + " took " + info.costTime + " ms");
        }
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

    /** Told when the app's start is over (type 1: its first page is shown and the main thread is idle). */
    public interface OnAccurateBootListener {
        void OnAccurateBootFinished(OnLineStat onLineStat, int type);
    }

    private static final List<OnAccurateBootListener> sBootListeners = new CopyOnWriteArrayList<OnAccurateBootListener>();
    private static volatile boolean sBootFinished;

    /** A listener registered after the start was over is told at once (on the main thread). */
    public static synchronized void registerOnAccurateBootListener(final OnAccurateBootListener listener) {
        if (listener == null) {
            return;
        }
        sBootListeners.add(listener);
        hook();
        if (sBootFinished) {
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (sBootListeners.contains(listener)) {
                        listener.OnAccurateBootFinished(sStat, 1);
                    }
                }
            });
        }
    }

    public static void unregisterOnAccurateBootListener(OnAccurateBootListener listener) {
        sBootListeners.remove(listener);
    }

    private static void bootFinished() {
        if (sBootFinished) {
            return;
        }
        sBootFinished = true;
        for (OnAccurateBootListener l : sBootListeners) {
            l.OnAccurateBootFinished(sStat, 1);
        }
    }

    private static void hook() {
        if (!sHooked) {
            Application application = Globals.getApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Callbacks());
                sHooked = true;
            }
        }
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
        hook();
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
                    bootFinished();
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
