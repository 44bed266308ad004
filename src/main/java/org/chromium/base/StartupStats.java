/*
 * Timestamps for action codes 542 and 543 go into a concurrent map. That map is merged into the
 * extra parameters when performance stats are committed. Every other recording is forwarded to
 * StartupUtil, which drops it when no bridge is installed. Both commit methods delegate to
 * StartupStatsCommitter.
 */
package org.chromium.base;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

/**
 * Records startup timings and commits startup stats.
 */
@JNINamespace("base::uc")
public class StartupStats {
    private static final boolean ENABLE = true;
    /**
     * Keys are action codes as decimal strings and values are wall-clock milliseconds. Recording
     * the same action again overwrites the earlier time.
     */
    private static ConcurrentHashMap<String,String> sTimes = new ConcurrentHashMap<String,String>();

    @CalledByNativeUC
    public static void recordTime(final int action) {
        // Actions 542 and 543 are kept locally; the rest go to the SDK bridge.
        if (action == 542 || action == 543) {
            sTimes.put(String.valueOf(action), String.valueOf(currentTime()));
        } else {
            StartupUtil.call(9102, new Object[]{action});
        }
    }

    /**
     * This overload always forwards, even for 542 or 543, passing the time as a string.
     */
    public static void recordTime(int action, long time) {
        StartupUtil.call(9102, new Object[]{action, String.valueOf(time)});
    }

    public static void commitStartupStats() {
        StartupStatsCommitter.commit(null, null);
    }

    public static void commitStartupPerformanceStats(String scene, long errCode, long networkType, long loadSourceType,
            HashMap<String, String> extParams, ValueCallback<String> callback) {
        // The local times overwrite any same-named keys in the caller's map. With a null map they
        // are not sent at all.
        if (extParams != null) {
            extParams.putAll(sTimes);
        }
        StartupStatsCommitter.commit(scene, errCode, networkType, loadSourceType, extParams, callback);
    }

    public static void onServiceWorkerShouldInterceptRequest(String url) {
        StartupStatsCommitter.onServiceWorkerShouldInterceptRequest(url);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long elapsedRealtime() {
        // Unlike currentTime, this is monotonic since boot and unaffected by clock changes.
        return SystemClock.elapsedRealtime();
    }
}
