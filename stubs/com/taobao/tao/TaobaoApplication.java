/*
 * Stand-in for the big app's application class (com.taobao.tao.TaobaoApplication), which this app
 * does not use (it starts MainApplication): the launcher's facts of the process (its application,
 * start times, process name, ttid, version) and its launcher controller.
 */
package com.taobao.tao;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.launcher.LauncherController;

public class TaobaoApplication extends PanguApplication {
    public static final String TAG = "TaobaoApplication";

    public static TaobaoApplication sApplication;
    /** when the process started, in milliseconds (System.currentTimeMillis) */
    public static long sStartTime;
    /** when the launcher started, in nanoseconds (System.nanoTime) */
    public static long sLauncherStartTime;

    private LauncherController controller;

    @Override
    protected void attachBaseContext(Context base) {
        sStartTime = System.currentTimeMillis();
        sLauncherStartTime = System.nanoTime();
        super.attachBaseContext(base);
        sApplication = this;
    }

    public synchronized LauncherController getController() {
        if (controller == null) {
            controller = new LauncherController(this);
        }
        return controller;
    }

    /** the name of this process, or null when the system does not list it */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getTTID() {
        return TaoPackageInfo.getTTID();
    }

    public static String getAppVersion() {
        return TaoPackageInfo.getVersion();
    }
}
