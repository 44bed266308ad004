package tb;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Reports the floating layer's failed renders of its data rendered template to the app monitor.
 */
public class ErrorReporter {
    private static final String MODULE = "ContentX";
    private static final String POINT = "floatingLayer";

    public static void report(String url, String msg) {
        AppMonitor.Alarm.commitFail(MODULE, POINT, url, "RENDER_ERROR", msg);
    }
}
