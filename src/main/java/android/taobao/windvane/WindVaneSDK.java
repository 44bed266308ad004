/*
 * Holds the process-wide WindVane state set by init: the application context and the WVAppParams.
 * GlobalConfig reads the params through getAppParams, and the cache and config managers read the
 * context through getContext. Until init runs, both stay null and isInitialized returns false.
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

/**
 * WindVane 容器初始化入口
 */
public class WindVaneSDK {
    private static final String TAG = "WindVaneSDK";

    private static Context context;
    private static WVAppParams params;

    public static synchronized void init(Context ctx, WVAppParams appParams) {
        if (ctx == null) {
            throw new NullPointerException("init error, context is null");
        }
        // Only ttid is checked; appKey and the other fields may be null.
        if (appParams == null || appParams.ttid == null) {
            throw new NullPointerException("init error, ttid is null");
        }
        // A later init call replaces both the stored context and params. The context is mirrored
        // into GlobalConfig.context so that static field stays in step.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        params = appParams;
        GlobalConfig.context = context;
        TaoLog.i(TAG, "init windvane, ttid=" + appParams.ttid + " appKey=" + appParams.appKey);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static WVAppParams getAppParams() {
        return params;
    }

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }
}
