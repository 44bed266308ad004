package tb;

import android.content.pm.PackageInfo;

import com.taobao.tao.Globals;

/**
 * Whether another app is installed on the device at a given version code or newer.
 */
public final class AppVersionChecker {

    private AppVersionChecker() {
    }

    public static boolean isSupported(String packageName, int minVersionCode) {
        try {
            PackageInfo info = Globals.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= minVersionCode;
        } catch (Exception e) {
            return false;
        }
    }
}
