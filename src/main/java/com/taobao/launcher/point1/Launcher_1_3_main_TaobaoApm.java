/*
 * Configures APM monitoring at startup: it marks the build as a public release when both
 * build-type resources are "1", registers the welcome and homepage activities with the process
 * start time as the boot path, then initializes TaobaoApm. When detailed tracing is on, every
 * Coordinator thread run is forwarded to OnLineMonitor. Finally the Coordinator's default pool is
 * handed to OnLineMonitor under a fixed name and the pool is adjusted.
 */
package com.taobao.launcher.point1;

import android.app.Application;

import com.taobao.android.task.Coordinator;
import com.taobao.apm.monitor.TaobaoApm;
import com.taobao.htao.android.R;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.onlinemonitor.OnLineMonitorApp;
import com.taobao.tao.OnLineMonitorRegister;
import com.taobao.tao.TaobaoApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class Launcher_1_3_main_TaobaoApm implements Serializable {

    public void init(Application application, HashMap<String, Object> params) {
        //boot path
        String[] bootActivityArray = new String[]{"com.taobao.tao.welcome.Welcome", "com.taobao.htao.android.homepage.HomepageActivity"};
        //release
        if ("1".equals(application.getString(R.string.package_type)) && "1".equals(application.getString(R.string.publish_type))) {
            // Set only when package_type and publish_type are both "1"; otherwise the flag keeps
            // whatever value it already had.
            OnLineMonitorApp.sPublishRelease = true;
        }

        //启动点作为参数；应用启动时间作为参数
        TaobaoApm.setBootPath(bootActivityArray, TaobaoApplication.sStartTime);

        // The boot path and start time are registered before this init call.
        TaobaoApm.init(application, application.getBaseContext());

        /** 添加同步线程池分发信息*/
        if (OnLineMonitor.isTraceDetail()) {
            // The listener is installed only when detailed tracing is on, so otherwise Coordinator
            // reports no per-thread timing.
            Coordinator.ThreadInfoListener threadInfoListener = new Coordinator.ThreadInfoListener() {

                @Override
                public void threadInfo(int tid, String threadName, long starttime, long realtime, long cputime,
                                       String className, int queuePriority, ThreadPoolExecutor threadPoolExecutor) {
                    try {
                        // Any Exception from the monitor is swallowed so it cannot propagate into
                        // the Coordinator's thread-info callback.
                        OnLineMonitor.setThreadRunTimeInfo(threadName, tid, starttime, realtime, cputime,
                                className, queuePriority, threadPoolExecutor);
                    } catch (Exception e) {

                    }
                }

            };
            Coordinator.setThreadInfoListener(threadInfoListener);
        }
        /** 添加获取的线程池*/
        OnLineMonitor.putCheckedThreadPool(Coordinator.getDefaultThreadPoolExecutor(), "UnifiedThreadPool-1");
        // Runs whether or not detailed tracing is enabled.
        OnLineMonitorRegister.adjustCoordinatorThreadPool(false);
    }

}
