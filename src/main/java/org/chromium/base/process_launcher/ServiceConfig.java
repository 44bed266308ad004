/*
 * Holds process-wide static settings for launching services (startup timeouts, GPU warm-up time
 * and the switch that turns off falling back to a single renderer process) and a small preferences
 * record that decides when stored counters are reset. Setters ignore out-of-range values and keep
 * the previous one. clearConfigIfNeed reads the stored core stamp, retry counter and forbidden
 * time, and wipes the preferences file either when the stamp differs or when more than a day has
 * passed since the forbidden time. onSetConfig records that forbidden time once a counter reaches
 * its threshold, which starts the one-day clock.
 */
package org.chromium.base.process_launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.utils.MiscUtil;

public class ServiceConfig {
    private static final String TAG = "sandbox.ServiceConfig";

    /**
     * With no initializer this starts false until setDisableFallbackToRendererSingleProcess is
     * called; getDesc reports it as "disable fallback".
     */
    static boolean sDisableFallbackToRendererSingleProcess;
    private static int sGpuWarmUpTime = ServiceConfig.GPU_WARM_UP_TIME_DEFAULT;

    public static String getDesc() {
        return String.format(Locale.getDefault(), "service config - disable fallback: %b, "
                        + "isolate startup timeout: %d, normal startup timeout: %d, "
                        + "gpu warm up time: %d", sDisableFallbackToRendererSingleProcess,
                sIsolateServiceStartupTimeout, sServiceStartupTimeout, sGpuWarmUpTime);
    }

    public static int getGpuWarmUpTime() {
        return sGpuWarmUpTime;
    }

    /**
     * Values above SERVICE_STARTUP_TIMEOUT_MAX (20000) are ignored and the previous time kept, so
     * 25000 leaves the default 3000 in place.
     */
    public static void setGpuWarmUpTime(int gpuWarmUpTime) {
        if (gpuWarmUpTime <= SERVICE_STARTUP_TIMEOUT_MAX) {
            sGpuWarmUpTime = gpuWarmUpTime;
        }
    }

    public static boolean getDisableFallbackToRendererSingleProcess() {
        return sDisableFallbackToRendererSingleProcess;
    }

    public static void setDisableFallbackToRendererSingleProcess(boolean disable) {
        sDisableFallbackToRendererSingleProcess = disable;
    }

    /**
     * Name of the preferences file used by every MiscUtil read and write in this class;
     * clearConfigIfNeed clears it as a whole.
     */
    static final String PREF_NAME = "u4sdk_svc";

    private static final String CFG_RETRY = "retry";

    private static final String CFG_FORBIDDEN_TIME = "forbidden_time";
    /**
     * 86400 seconds; the forbidden time is also stored in whole seconds, so the two compare
     * directly.
     */
    private static final int ONE_DAY_SECONDS = 24 * 3600;

    private static final String CFG_CORE_TIME_STAMP = "core_stamp";
    // Core timestamp stored under CFG_CORE_TIME_STAMP.
    private static final String CORE_TIME_STAMP = "200227162117";

    static final String CFG_NAME_SHORT_LIFE = "sgc";

    // service binding failed count
    static final String CFG_NAME_BIND_FAILED = "bfc";

    // service launcher start count
    static final String CFG_NAME_LAUNCH_START = "lsc";

    static final int MAX_RETRY_COUNT = 0;

    /**
     * 20000 + 8000 = 28000 ms, which is 8 seconds beyond the longest startup timeout a setter
     * accepts.
     */
    static final int SERVICE_STARTUP_SUICIDE_TIME = ServiceConfig.SERVICE_STARTUP_TIMEOUT_MAX + 8000;

    // millisecond
    private static final int SERVICE_STARTUP_TIMEOUT_DEFAULT = 5000;

    private static final int SERVICE_STARTUP_TIMEOUT_MAX = 20000;
    private static final int SERVICE_STARTUP_TIMEOUT_MIN = 3000;

    private static final int GPU_WARM_UP_TIME_DEFAULT = 3000;

    static int sServiceStartupTimeout = SERVICE_STARTUP_TIMEOUT_DEFAULT;

    static int sIsolateServiceStartupTimeout = SERVICE_STARTUP_TIMEOUT_DEFAULT;
    static boolean sCoreUpdate;
    static boolean sRetryMode;

    /**
     * Only values from 3000 to 20000 ms inclusive are accepted; 2000 or 30000 leave the timeout at
     * its current value, 5000 if it was never set.
     */
    public static void setServiceStartupTimeout(int serviceStartupTimeOut) {
        if (serviceStartupTimeOut >= SERVICE_STARTUP_TIMEOUT_MIN
                && serviceStartupTimeOut <= SERVICE_STARTUP_TIMEOUT_MAX) {
            sServiceStartupTimeout = serviceStartupTimeOut;
        }
    }

    public static void setIsolateServiceStartupTimeout(int isolateServiceStartupTimeout) {
        if (isolateServiceStartupTimeout >= SERVICE_STARTUP_TIMEOUT_MIN
                && isolateServiceStartupTimeout <= SERVICE_STARTUP_TIMEOUT_MAX) {
            sIsolateServiceStartupTimeout = isolateServiceStartupTimeout;
        }
    }

    @CalledByNativeUC
    public static int getServiceStartupTimeout() {
        return sServiceStartupTimeout;
    }

    public static void clearConfigIfNeed() {
        // 1. core updated
        boolean coreUpdated = false;
        String configCoreStamp = MiscUtil.getConfig(PREF_NAME, CFG_CORE_TIME_STAMP, "");
        // An empty stamp, meaning nothing is stored yet, is not treated as a change; only a stored
        // stamp that differs from CORE_TIME_STAMP marks a core update.
        if (!TextUtils.isEmpty(configCoreStamp) && !configCoreStamp.equals(CORE_TIME_STAMP)) {
            String.format(".\n. time to retry multi process(core timestamp changed - %s <- %s)\n.", CORE_TIME_STAMP, configCoreStamp);
            sCoreUpdate = true;
            coreUpdated = true;
        }

        // 2. retry counter
        int retry = 0;
        // The retry counter and forbidden time are read only when no core update was found, and a
        // positive stored retry skips the day check entirely.
        if (!coreUpdated) {
            retry = MiscUtil.getConfig(PREF_NAME, CFG_RETRY, 0);
            if (retry <= 0) {
                // forbidden time
                int now = (int) (System.currentTimeMillis() / 1000);
                int forbiddenTime = MiscUtil.getConfig(PREF_NAME, CFG_FORBIDDEN_TIME, 0);
                // When no forbidden time is recorded yet, the current time is stored, so the
                // one-day wait begins now instead of a retry triggering at once.
                if (forbiddenTime == 0) {
                    // first time
                    forbiddenTime = now;
                    MiscUtil.setConfig(PREF_NAME, CFG_FORBIDDEN_TIME, forbiddenTime);
                }
                // The comparison is strict: a forbidden time of T triggers a retry at T + 86401
                // seconds but not at T + 86400.
                if ((now - forbiddenTime) > ONE_DAY_SECONDS) {
                    // time to retry
                    sRetryMode = true;
                    coreUpdated = true;
                }
            }
        }

        if (coreUpdated) {
            try {
                SharedPreferences pref = MiscUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // This drops every key in the file, including the forbidden time and counters; the
                // current stamp is written back so the next call sees no core change.
                editor.clear();
                editor.putString(CFG_CORE_TIME_STAMP, CORE_TIME_STAMP);
                editor.apply();
                // Writes the counter read above plus one, so a stored 0 becomes 1.
                if (sRetryMode) MiscUtil.setConfig(PREF_NAME, CFG_RETRY, retry + 1);
            } catch (Throwable th) {
                Log.e(TAG, "clear config failure", th);
            }
        }
    }

    /**
     * Bind-failed and launch-start counts take effect at 3 or more, the short-life value at any
     * positive number, and other keys are ignored; a bind-failed count of 2 does nothing, while 3
     * records the time.
     */
    static void onSetConfig(String key, int value) {
        boolean effectiveValue = false;
        switch (key) {
            case CFG_NAME_BIND_FAILED:        // bind failed count
            case CFG_NAME_LAUNCH_START:       // launch start count
                effectiveValue = value >= 3;
                break;
            case CFG_NAME_SHORT_LIFE:
                effectiveValue = value > 0;
                break;
            default:
                break;
        }
        if (!effectiveValue) return;

        // An existing forbidden time is never overwritten, so the one-day window in
        // clearConfigIfNeed counts from the first time a threshold is reached.
        if (MiscUtil.getConfig(PREF_NAME, CFG_FORBIDDEN_TIME, 0) == 0) {
            MiscUtil.setConfig(PREF_NAME, CFG_FORBIDDEN_TIME, (int) (System.currentTimeMillis() / 1000));
        }
    }
}
