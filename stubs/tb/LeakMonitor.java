/*
 * Stand-in for the Telescope monitor SDK's leak and OOM monitor (tb.LeakMonitor), whose native memory
 * watcher is not in this app: it keeps the callback and whether it was installed; no leak is found.
 */
package tb;

import android.app.Application;

import com.ali.watchmem.core.WatchmemCallbacks;

public class LeakMonitor {
    private static volatile WatchmemCallbacks.Callback sCallback;
    private static volatile boolean sInstalled;

    public static void setCallback(WatchmemCallbacks.Callback callback) {
        sCallback = callback;
    }

    public static void install(Application application) {
        sInstalled = application != null;
    }
}
