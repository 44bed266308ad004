package tb;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether this is a debuggable build of the app, which turns on the detailed logs.
 */
public class DebugUtils {

    public static boolean isDebug() {
        Context context = AppContextHolder.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
