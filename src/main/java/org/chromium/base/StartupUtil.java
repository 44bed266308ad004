/*
 * Holds an optional Bridge installed by init. Every request goes through call, which does nothing
 * and returns null until a bridge is set. The field is volatile so that a bridge set on one thread
 * is seen by callers on others.
 */
package org.chromium.base;

public class StartupUtil {
    public interface Bridge {
        Object invokeSdk(int action, Object[] args);
    }

    private static volatile Bridge sBridge = null;

    public static void init(Bridge bridge) {
        sBridge = bridge;
    }

    public static boolean enable() {
        return sBridge != null;
    }

    public static Object call(int action, Object[] args) {
        if (!enable()) {
            return null;
        }
        // Returns whatever the bridge returns for the action.
        return sBridge.invokeSdk(action, args);
    }

    public static Object postStartupTask(Runnable task) {
        // Without a bridge the task is neither run nor queued, and null is returned.
        return call(9100, new Object[]{task});
    }

    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        // With a bridge, the bridge gets the message and nothing is written to logcat here.
        call(9101, new Object[]{tag, msg, tr});

        // Without a bridge, only errors with a throwable reach logcat.
        if (!enable() && tr != null) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
