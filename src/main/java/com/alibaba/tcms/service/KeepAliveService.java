/*
 * Runs as a scheduled job that restarts TCMSService when it is not running. Each time the job
 * runs, onStartJob asks the activity manager for the list of running services. If the check finds
 * no match, it starts the service and then reports the job as finished straight away. A service
 * counts as running only if it meets all of these conditions: its package is this app's, its class
 * name matches, it has a live process, and its process name contains ":TcmsService".
 */
package com.alibaba.tcms.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 通过JobService检查TCMSService是否在运行，未运行时将其启动。
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveService extends JobService {

    private static final String TAG = "KeepAliveService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (!isServiceRunning(this, TCMSService.class.getName())) {
            Intent service = new Intent(this, TCMSService.class);
            try {
                // Any Throwable from startService is swallowed, so the job still ends normally
                // even if the service cannot be started.
                startService(service);
            } catch (Throwable e) {
            }
        }
        // Returning false tells the scheduler the work is already done on this thread, so no
        // jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the scheduler not to retry a run that the system stopped.
        return false;
    }

    /**
     * 判断某个服务是否正在运行的方法
     * 
     * @param context
     * @param serviceClassName
     *            服务的类名
     * @return true代表正在运行，false代表服务没有正在运行
     */
    private boolean isServiceRunning(Context context, String serviceClassName) {
        boolean isRunning = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
                    .getRunningServices(Integer.MAX_VALUE);
            if (mServiceList == null || mServiceList.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo runningServiceInfo : mServiceList) {
                if (runningServiceInfo.service == null) {
                    continue;
                }
                // A pid of 0 means the service record has no live process, so it cannot count as
                // running.
                if (runningServiceInfo.pid == 0) {
                    continue;
                }
                if (!TextUtils.equals(runningServiceInfo.service.getPackageName(), context.getPackageName())) {
                    continue;
                }
                if (TextUtils.equals(serviceClassName, runningServiceInfo.service.getClassName())) {
                    // The same class running in any process whose name lacks ":TcmsService" is
                    // still treated as not running.
                    if (runningServiceInfo.process.contains(":TcmsService" )) {
                        isRunning = true;
                        break;
                    }
                }
            }
        }
        return isRunning;
    }
}
