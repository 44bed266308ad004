/*
 * Crash hook that decides whether to open SafeModeActivity. Crashes with an OutOfMemoryError or
 * TimeoutException anywhere in the cause chain are ignored; otherwise the stack trace is hashed.
 * If LaunchdogAlarm does not report launch success, a second launch crash opens safe mode in
 * launch mode. After launch, a repeat of the same hash opens it in normal mode, subject to
 * CrashModel's day, frequency and interval checks. First occurrences are only recorded in
 * CrashModel, and an empty map is returned on every path.
 */
package android.taobao.safemode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.taobao.tao.watchdog.LaunchdogAlarm;

import java.util.HashMap;
import java.util.Map;

/**
 * 捕获crash事件监听类
 */
public class SafeModeCrashListener implements IUTCrashCaughtListener {
    private Context mContext;
    /**
     * Can be replaced by the installed versionName in the same-day branch.
     */
    private String mVersion;

    public SafeModeCrashListener(final Context context, final String ver) {
        mContext = context;
        mVersion = ver;
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
        Map<String, Object> customDatas = new HashMap<>();
        String clazz;
        Throwable throwable;
        // exclude OOM and timeout crashes
        throwable = e;
        // Matching is by substring of the class name, so for example
        // java.util.concurrent.TimeoutException found as a cause also skips the crash.
        while (throwable != null) {
            clazz = throwable.getClass().getName();
            String logClazz = "cls = " + clazz;
            if (clazz != null) {
                String clazzHash = "cls hash = " + clazz.hashCode();
                if (clazz.contains("OutOfMemoryError") || clazz.contains("TimeoutException")) {
                    return customDatas;
                }
            }
            throwable = throwable.getCause();
        }
        // Stays 0 when the trace has fewer than two frames, so all such crashes share the key 0.
        int hashCode = 0;
        throwable = e;
        if (throwable != null)  {
            StackTraceElement[] stacks = throwable.getStackTrace();
            if (stacks != null && stacks.length >= 2) {
                StringBuilder sb = new StringBuilder(256);
                // Joins each frame as text with "|", for example
                // "a.B.c(B.java:10)|a.B.d(B.java:20)|", then takes String.hashCode of the whole.
                for (StackTraceElement stack : stacks) {
                    String str = stack.toString();
                    sb.append(str).append("|");
                }
                hashCode = sb.toString().hashCode();
                String logHash = "crash Hash  " + hashCode;
            }
        }
        String logSuc = "isSuccess:" + LaunchdogAlarm.isSuccess();
        String logCrashTwice = "lastCrash:" + CrashModel.getInstance(mContext).isLaunchCrashTwice();
        // Before launch success, every crash counts as a launch crash whatever its hash.
        if (!LaunchdogAlarm.isSuccess()) {
            if (CrashModel.getInstance(mContext).isLaunchCrashEnable()) {
                // The first launch crash is only recorded; the second opens safe mode with
                // LAUNCH_KEY true and stores the entry context.
                if (CrashModel.getInstance(mContext).isLaunchCrashTwice()) {
                    Intent intent = new Intent(mContext, SafeModeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(SafeModeActivity.LAUNCH_KEY, true);
                    intent.putExtra(SafeModeActivity.LAUNCH_VERSION, mVersion);
                    mContext.startActivity(intent);
                    CrashModel.getInstance(mContext).storeEnterSafeModeContext();
                } else {
                    CrashModel.getInstance(mContext).launchCrashOnce();
                }
            }
        } else {
            if (CrashModel.getInstance(mContext).isNormalCrashEnable()) {
                // The hash identifies the crash, so only the same stack crashing again opens safe
                // mode; a new hash is recorded by normalCrashOnce.
                if (CrashModel.getInstance(mContext).isNormalCrashTwice(hashCode)) {
                    String logSameDay = "isSaeModeSameDay:" + CrashModel.getInstance(mContext).isSafeModeSameDay();
                    String logNotBeyondFreq = "isNotBeyondFrequencyLimit:" + !CrashModel.getInstance(mContext).isBeyondFrequencyLimit();
                    String logNotBeyondInterval = "isBeyondIntervalLimit:" + CrashModel.getInstance(mContext).isBeyondIntervalLimit();
                    // On the same day, safe mode opens only when the frequency limit is not
                    // reached and the interval limit has passed; otherwise nothing happens.
                    if (CrashModel.getInstance(mContext).isSafeModeSameDay()) {
                        if (!CrashModel.getInstance(mContext).isBeyondFrequencyLimit() && CrashModel.getInstance(mContext).isBeyondIntervalLimit()) {
                            Intent intent = new Intent(mContext, SafeModeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(SafeModeActivity.LAUNCH_KEY, false);
                            try {
                                // If the package lookup fails, the constructor's version is kept.
                                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                                mVersion = info.versionName;
                            } catch (Exception ex) {
                            }
                            intent.putExtra(SafeModeActivity.LAUNCH_VERSION, mVersion);
                            mContext.startActivity(intent);
                            CrashModel.getInstance(mContext).storeEnterSafeModeContext();
                        }
                    } else {
                        // On a different day, safe mode opens with no frequency or interval check,
                        // and the context is reset instead of stored.
                        Intent intent = new Intent(mContext, SafeModeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(SafeModeActivity.LAUNCH_KEY, false);
                        intent.putExtra(SafeModeActivity.LAUNCH_VERSION, mVersion);
                        mContext.startActivity(intent);
                        CrashModel.getInstance(mContext).resetSafeModeContext();
                    }
                } else {
                    CrashModel.getInstance(mContext).normalCrashOnce(hashCode);
                }
            }
        }
        return customDatas;
    }
}
