package support;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

/**
 * How long the app has run since its process started, in milliseconds.
 */
public class LaunchTime {

    public static long getLaunchTime() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }
}
