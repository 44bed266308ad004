// Stand-in for the AltBeacon library's process helper (org.altbeacon.beacon.utils.ProcessUtils), which Maven Central
// does not serve here: whether this process is the app's main one (its name is the package name), as Android's
// ActivityThread tells; called members only.
package org.altbeacon.beacon.utils;

import android.content.Context;

public class ProcessUtils {
    private final Context context;

    public ProcessUtils(Context context) {
        this.context = context;
    }

    public boolean isMainProcess() {
        try {
            Object process = Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null);
            return process == null || process.equals(context.getPackageName());
        } catch (Exception e) {
            return true;
        }
    }
}
