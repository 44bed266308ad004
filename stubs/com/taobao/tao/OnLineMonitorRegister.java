/*
 * Stand-in for the big app's online monitor register (com.taobao.tao.OnLineMonitorRegister): tells
 * the launcher when the start is over, that is when the main thread first goes idle after an
 * activity resumed (accurate), or when the first activity closes before that (not accurate); and
 * widens the task pool while the app starts.
 */
package com.taobao.tao;

import android.app.Activity;

import com.taobao.android.task.Coordinator;
import com.taobao.onlinemonitor.OnLineMonitor;

import java.util.concurrent.ThreadPoolExecutor;

public class OnLineMonitorRegister {

    public interface OnBootFinishedListener {
        void onBootFinished(boolean isAccurate);
    }

    private static int sNormalCoreSize = -1;

    public OnBootFinishedListener mOnBootFinishedListener;
    private boolean registered;
    private boolean bootFinished;

    private final OnLineMonitor.OnActivityLifeCycle lifeCycle = new OnLineMonitor.OnActivityLifeCycle() {
        @Override
        public void onActivityCreate(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        }

        @Override
        public void onActivityStarted(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        }

        @Override
        public void onActivityResume(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        }

        @Override
        public void onActivityIdle(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
            bootFinished(true);
        }

        @Override
        public void onActivityPaused(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        }

        @Override
        public void onActivityStoped(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        }

        @Override
        public void onActivityDestroyed(Activity activity, OnLineMonitor.OnLineStat onLineStat) {
        }
    };

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        OnLineMonitor.registerOnActivityLifeCycle(lifeCycle);
    }

    /** The first activity started: if it is already closing, the start ends here, not measured. */
    public void cancelInit(Activity activity) {
        if (activity != null && activity.isFinishing()) {
            bootFinished(false);
        }
    }

    private void bootFinished(boolean isAccurate) {
        synchronized (this) {
            if (bootFinished) {
                return;
            }
            bootFinished = true;
        }
        OnLineMonitor.unregisterOnActivityLifeCycle(lifeCycle);
        adjustCoordinatorThreadPool(true);
        if (mOnBootFinishedListener != null) {
            mOnBootFinishedListener.onBootFinished(isAccurate);
        }
    }

    /** While starting (false) the task pool keeps a thread per CPU; once started (true) its own size. */
    public static synchronized void adjustCoordinatorThreadPool(boolean bootFinished) {
        ThreadPoolExecutor pool = Coordinator.getDefaultThreadPoolExecutor();
        if (pool == null) {
            return;
        }
        if (sNormalCoreSize < 0) {
            sNormalCoreSize = pool.getCorePoolSize();
        }
        int core = bootFinished ? sNormalCoreSize
                : Math.min(pool.getMaximumPoolSize(), Math.max(sNormalCoreSize, Runtime.getRuntime().availableProcessors()));
        pool.setCorePoolSize(core);
    }
}
