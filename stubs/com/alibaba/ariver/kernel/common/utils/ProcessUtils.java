// Stand-in for the mini app engine's process helper (com.alibaba.ariver.kernel.common.utils.ProcessUtils):
// whether this process is the app's main one (its name is the package name), as Android's ActivityThread tells.
package com.alibaba.ariver.kernel.common.utils;

public class ProcessUtils {

    public static boolean isMainProcess() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object process = activityThread.getMethod("currentProcessName").invoke(null);
            Object packageName = activityThread.getMethod("currentPackageName").invoke(null);
            return process == null || process.equals(packageName);
        } catch (Exception e) {
            return true;
        }
    }
}
