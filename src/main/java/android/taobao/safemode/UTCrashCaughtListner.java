/*
 * Crash listener whose version comes from the installed package's versionName, looked up once in
 * the constructor. Any lookup failure passes null to SafeModeCrashListener instead of throwing.
 */
package android.taobao.safemode;

import android.app.Application;
import android.content.pm.PackageInfo;

/**
 * 启动器安装的安全模式崩溃监听：规则同 SafeModeCrashListener，版本取自安装包
 */
public class UTCrashCaughtListner extends SafeModeCrashListener {

    public UTCrashCaughtListner(Application application) {
        super(application, versionName(application));
    }

    private static String versionName(Application application) {
        try {
            // Flags 0 requests only the basic package fields, which include versionName.
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
