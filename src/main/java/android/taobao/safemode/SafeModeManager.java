/*
 * Singleton that installs the safe-mode hooks at application start. init acts only if
 * StartupManager finds a launch message in the current thread's queue. It then fills the version
 * from the package if unset, sets SafeModeCrashListener as the crash listener, initialises
 * LaunchdogAlarm and registers LaunchdogCrossObserver.
 */
package android.taobao.safemode;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.tao.watchdog.LaunchdogAlarm;
import com.taobao.tao.watchdog.LaunchdogCrossObserver;

/**
 * 启动期总管理类
 */
public class SafeModeManager {
    private static SafeModeManager instance = new SafeModeManager();
    private String mVersion;
    private Application mApp;
    private StartupContext mStartupContext;

    public static SafeModeManager getInstance() {
        return instance;
    }

    public void init(final Application context) {
        mApp = context;
        StartupContext startupContext = StartupManager.resolveStartupContext();
        // With no launch message found, no hooks are installed. resolveStartupContext reads
        // Looper.myQueue, so init must run on the thread that holds that message.
        if (startupContext != null) {
            mStartupContext = startupContext;
            // If the lookup fails, the listener receives a null version.
            if (TextUtils.isEmpty(mVersion)) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    mVersion = info.versionName;
                } catch (Exception ex) {
                }
            }
            MotuCrashReporter.getInstance().setCrashCaughtListener(new SafeModeCrashListener(mApp, mVersion));
            LaunchdogAlarm.init(context);
            context.registerActivityLifecycleCallbacks(new LaunchdogCrossObserver());
        }
    }
}
