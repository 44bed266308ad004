/*
 * Static wrappers over android.util.Log, each writing under the caller's tag. String.valueOf turns
 * a null message into the text "null" before it is logged.
 */
package tb;

import android.util.Log;

/** The open-platform SDK's log, under the caller's tag. */
public class Logger2 {
    /**
     * Same as info: both log at info level.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
