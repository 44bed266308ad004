/*
 * Persists crash bookkeeping in a private SharedPreferences file, shared through one process-wide
 * instance. Launch crashes are counted and normal crashes are compared by stack hash, so the two
 * Twice checks report a repeat of the previous crash. Entering safe mode records the day, a
 * per-day count and the time, and clears both crash records so the next cycle starts fresh.
 * isSafeModeSameDay, isBeyondFrequencyLimit and isBeyondIntervalLimit are read together to decide
 * whether safe mode may open again.
 */
package android.taobao.safemode;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃记录：启动期崩溃次数、上次普通崩溃的堆栈 hash、当天进入安全模式的次数和时间。
 * 崩溃时进程随即结束，所以每次写入都同步提交
 */
class CrashModel {
    private static final String SP_NAME = "safemode_crash";
    private static final String KEY_LAUNCH_CRASH_ENABLE = "launch_crash_enable";
    private static final String KEY_NORMAL_CRASH_ENABLE = "normal_crash_enable";
    private static final String KEY_LAUNCH_CRASH_COUNT = "launch_crash_count";
    private static final String KEY_NORMAL_CRASH_HASH = "normal_crash_hash";
    private static final String KEY_SAFE_MODE_DAY = "safe_mode_day";
    private static final String KEY_SAFE_MODE_COUNT = "safe_mode_count";
    private static final String KEY_SAFE_MODE_TIME = "safe_mode_time";
    /** 同一天最多进入安全模式的次数 */
    private static final int MAX_SAFE_MODE_PER_DAY = 3;
    /** 两次进入安全模式的最小间隔 */
    private static final long MIN_SAFE_MODE_INTERVAL = 10 * 60 * 1000L;

    private static CrashModel sInstance;
    private final SharedPreferences mPrefs;

    private CrashModel(Context context) {
        mPrefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CrashModel getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept when available, so the singleton holds no Activity.
            // The first caller's context wins, and later arguments are ignored.
            sInstance = new CrashModel(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public boolean isLaunchCrashEnable() {
        return mPrefs.getBoolean(KEY_LAUNCH_CRASH_ENABLE, true);
    }

    public boolean isNormalCrashEnable() {
        return mPrefs.getBoolean(KEY_NORMAL_CRASH_ENABLE, true);
    }

    /** 之前已有一次启动期崩溃 */
    public boolean isLaunchCrashTwice() {
        return mPrefs.getInt(KEY_LAUNCH_CRASH_COUNT, 0) >= 1;
    }

    public void launchCrashOnce() {
        mPrefs.edit().putInt(KEY_LAUNCH_CRASH_COUNT, mPrefs.getInt(KEY_LAUNCH_CRASH_COUNT, 0) + 1).commit();
    }

    /** 上次普通崩溃的堆栈 hash 与这次相同 */
    public boolean isNormalCrashTwice(int hashCode) {
        // contains guards the default 0. Without it, a stack hash of 0 would match on a fresh
        // install that never stored one.
        return mPrefs.contains(KEY_NORMAL_CRASH_HASH) && mPrefs.getInt(KEY_NORMAL_CRASH_HASH, 0) == hashCode;
    }

    public void normalCrashOnce(int hashCode) {
        mPrefs.edit().putInt(KEY_NORMAL_CRASH_HASH, hashCode).commit();
    }

    public boolean isSafeModeSameDay() {
        return today().equals(mPrefs.getString(KEY_SAFE_MODE_DAY, null));
    }

    /**
     * Reads the stored count without checking the day, so pair it with isSafeModeSameDay. A count
     * of 3 from an earlier day still reads as at the limit until the next entry rewrites it.
     */
    public boolean isBeyondFrequencyLimit() {
        return mPrefs.getInt(KEY_SAFE_MODE_COUNT, 0) >= MAX_SAFE_MODE_PER_DAY;
    }

    public boolean isBeyondIntervalLimit() {
        // With no stored time, the default 0 makes this true. Example: 540000 ms since the last
        // entry gives false; 600000 ms gives true.
        return System.currentTimeMillis() - mPrefs.getLong(KEY_SAFE_MODE_TIME, 0L) >= MIN_SAFE_MODE_INTERVAL;
    }

    /** 进入安全模式：当天次数加一，记下时间，清掉已记录的崩溃 */
    public void storeEnterSafeModeContext() {
        // On the same day this adds one to the stored count; otherwise it restarts at 1. For
        // example, a stored count of 2 today becomes 3, which isBeyondFrequencyLimit then reports
        // as at the limit.
        enterSafeMode(isSafeModeSameDay() ? mPrefs.getInt(KEY_SAFE_MODE_COUNT, 0) + 1 : 1);
    }

    /** 新的一天第一次进入安全模式：次数从一开始 */
    public void resetSafeModeContext() {
        enterSafeMode(1);
    }

    private void enterSafeMode(int count) {
        // Removing both crash keys in the same commit means the next crash after entering counts
        // as a first occurrence again.
        mPrefs.edit()
                .putString(KEY_SAFE_MODE_DAY, today())
                .putInt(KEY_SAFE_MODE_COUNT, count)
                .putLong(KEY_SAFE_MODE_TIME, System.currentTimeMillis())
                .remove(KEY_LAUNCH_CRASH_COUNT)
                .remove(KEY_NORMAL_CRASH_HASH)
                .commit();
    }

    private static String today() {
        // Produces yyyyMMdd in the default time zone. Locale.US keeps the digits ASCII, and a
        // fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
