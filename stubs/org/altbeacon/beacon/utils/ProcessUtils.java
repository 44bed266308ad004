// Stand-in for the AltBeacon library's process helper (org.altbeacon.beacon.utils.ProcessUtils), which Maven Central
// does not serve here: whether this process is the app's main one, as the app's own check (CommomUtils.isMainProcess:
// the process name is the package name) tells; called members only.
package org.altbeacon.beacon.utils;

import android.content.Context;

import com.taobao.htao.android.common.utils.CommomUtils;

public class ProcessUtils {
    private final Context context;

    public ProcessUtils(Context context) {
        this.context = context;
    }

    public boolean isMainProcess() {
        return CommomUtils.isMainProcess(context);
    }
}
