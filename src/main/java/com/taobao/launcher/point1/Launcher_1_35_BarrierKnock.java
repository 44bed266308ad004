/*
 * Startup step whose init does nothing beyond one debug log line when LauncherUtil.DEBUG is set.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.util.Log;

import com.taobao.launcher.LauncherUtil;

import java.io.Serializable;
import java.util.HashMap;

public final class Launcher_1_35_BarrierKnock implements Serializable {

    /**
     * Package-visible so NetworkAndHomeTask can gate its own log lines on the same launcher debug
     * switch.
     */
    static final boolean DEBUG = LauncherUtil.DEBUG;
    private final static String TAG_NETWORK = "InitNetworkSdk";
    private final static String TAG_HOME_LAUNCHER = "HomeLauncher";
    private final static boolean INIT_COOKIE_MANAGER = false;

    public final void init(final Application application, final HashMap<String, Object> params) throws Exception {
        if (DEBUG) Log.e("LauncherUtil", "BarrierKnock begin");
    }

}
