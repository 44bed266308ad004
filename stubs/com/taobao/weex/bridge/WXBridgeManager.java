/*
 * Stand-in for the Weex SDK's bridge manager (com.taobao.weex.bridge.WXBridgeManager): the Weex
 * bridge thread that runs a page's tasks; here a background thread of its own. No layout engine
 * is in this build, so forcing a page's layout changes nothing.
 */
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.HandlerThread;

public class WXBridgeManager {
    private static WXBridgeManager sInstance;

    private final Handler mHandler;

    private WXBridgeManager() {
        HandlerThread thread = new HandlerThread("WeexJSBridgeThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized WXBridgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new WXBridgeManager();
        }
        return sInstance;
    }

    /** Runs the task on the bridge thread. */
    public void post(Runnable task) {
        mHandler.post(task);
    }

    /** Lays out the page's components now; no layout engine here. */
    public void forceLayout(String instanceId) {
    }
}
