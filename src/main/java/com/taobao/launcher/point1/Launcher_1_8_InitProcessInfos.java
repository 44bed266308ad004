/*
 * Kills the current process when a same-uid process named package:safemode appears earlier in the
 * running-process list than the current process's own entry. Reaching its own entry stops the
 * scan, unless the current process is itself the safemode or watchdog process, in which case
 * scanning continues. Example: list [pkg:safemode pid 200, pkg pid 100] with own pid 100 kills pid
 * 100, while [pkg pid 100, pkg:safemode pid 200] breaks at pid 100 and kills nothing.
 */
package com.taobao.launcher.point1;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Launcher_1_8_InitProcessInfos implements Serializable {

    public void init(Application application, HashMap<String, Object> params) {

        int uid = android.os.Process.myUid();
        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listProcess = am.getRunningAppProcesses();


        // A null list skips the whole check.
        if (listProcess != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : listProcess) {
                if (appProcess.pid == pid) {
                    if (appProcess.processName.equals(application.getPackageName() + ":safemode")
                            || appProcess.processName.equals(application.getPackageName() + ":watchdog")) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (appProcess.uid == uid && appProcess.pid != pid
                        && appProcess.processName.equals(application.getPackageName() + ":safemode")) {
                    // Kills the current process, not the safemode one that was found.
                    android.os.Process.killProcess(pid);
                }
            }
        }

    }

}
