/*
 * Stand-in for the ANet SDK's statistics hub (anet.channel.appmonitor.AppMonitor), which uploads a
 * record to the monitoring server; no such server is reached: a committed record goes to logcat.
 */
package anet.channel.appmonitor;

import android.util.Log;

public class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public void commitStat(Object stat) {
        Log.d("AppMonitor", "stat " + stat);
    }
}
