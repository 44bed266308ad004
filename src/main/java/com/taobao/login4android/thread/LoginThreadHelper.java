/*
 * Helps the login code with threads and processes: it tells whether the caller runs on the main
 * looper, runs work on the UI thread, and finds the current process name.
 */
package com.taobao.login4android.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 登录线程工具
 */
public class LoginThreadHelper {

    /**
     * Created on the first call made off the main thread, under the class lock held by
     * runOnUIThread.
     */
    private static Handler sMainHandler;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static synchronized void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously. From any other thread it
        // is queued and runs later.
        if (isMainThread()) {
            runnable.run();
            return;
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    public static String getCurProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // The name is found by matching this pid among the running processes the ActivityManager
        // lists.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // If no entry matches or the list is unavailable, the application's default process name
        // is used, which may differ from the name of a secondary process.
        return context.getApplicationInfo() == null ? null : context.getApplicationInfo().processName;
    }
}
