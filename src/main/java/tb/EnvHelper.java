package tb;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.tao.Globals;

/** The open-platform SDK's view of the build: a debug build is one whose application is debuggable. */
public class EnvHelper {
    public static boolean isDebug() {
        Application application = Globals.getApplication();
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
