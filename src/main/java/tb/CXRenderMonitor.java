package tb;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Reports the common interactive container's failed renders of data rendered Weex pages to the
 * app monitor.
 */
public class CXRenderMonitor {
    private static final String MODULE = "ContentX";
    private static final String POINT = "dataRender";

    public static void commitRenderError(String url, String msg) {
        AppMonitor.Alarm.commitFail(MODULE, POINT, url, "RENDER_ERROR", msg);
    }
}
