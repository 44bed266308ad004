/*
 * Stand-in for the Weex native renderer's SDK (com.taobao.weex.render.sdk.RenderSDK), "heron":
 * its start loads the renderer's native library. The start is marked in the app's preferences
 * while it runs, so that a start that crashed the process is not tried again the next time. The
 * renderer's library is not in this app, so the start fails and the SDK stays uninited, as the
 * SDK does without its library.
 */
package com.taobao.weex.render.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.tao.Globals;

public class RenderSDK {
    private static final String TAG = "RenderSDK";
    private static final String PREFS = "weex_render_sdk";
    private static final String KEY_INITING = "initing";
    private static final String LIBRARY = "weexrender";
    private static final RenderSDK INSTANCE = new RenderSDK();

    private volatile boolean inited;

    public static RenderSDK getInstance() {
        return INSTANCE;
    }

    /** the application the renderer runs in */
    public Application getApplication() {
        return Globals.getApplication();
    }

    public boolean hasInited() {
        return inited;
    }

    /** Starts the renderer unless it is started; whether it is started. */
    public synchronized boolean ensureInit() {
        if (!inited) {
            init();
        }
        return inited;
    }

    public synchronized void init() {
        if (inited) {
            return;
        }
        saveInitStatus(true);
        try {
            System.loadLibrary(LIBRARY);
            inited = true;
        } catch (Throwable e) {
            Log.w(TAG, "render library not loaded", e);
        }
        saveInitStatus(false);
    }

    /** true unless the last start was still running when the process ended */
    public boolean checkPreviousStatus() {
        SharedPreferences sp = prefs();
        return sp == null || !sp.getBoolean(KEY_INITING, false);
    }

    public void saveInitStatus(boolean initing) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_INITING, initing).commit();
        }
    }

    private static SharedPreferences prefs() {
        Application app = Globals.getApplication();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
