/*
 * Stand-in for the page engine's JavaScript SDK (com.taobao.jsengine.WeAppJsManager), which runs the
 * scripts of a page description. No such engine ships here: one manager per page engine is kept and
 * registered, and a script is not run (the page is built without it).
 */
package com.taobao.jsengine;

import android.util.Log;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;

import java.util.Map;
import java.util.WeakHashMap;

public class WeAppJsManager {

    private static final Map<WeAppEngine, WeAppJsManager> sManagers = new WeakHashMap<WeAppEngine, WeAppJsManager>();

    private boolean mRegistered;

    public static synchronized WeAppJsManager getInstance(WeAppEngine engine) {
        WeAppJsManager manager = sManagers.get(engine);
        if (manager == null) {
            manager = new WeAppJsManager();
            sManagers.put(engine, manager);
        }
        return manager;
    }

    public void registerJsEngine() {
        mRegistered = true;
    }

    public void unRegisterJsEngine() {
        mRegistered = false;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public void runScripts(WeAppComponent component, String script) {
        if (script != null && script.length() > 0) {
            Log.w("WeAppJsManager", "no JavaScript engine: script not run");
        }
    }

    public void destroy() {
        synchronized (WeAppJsManager.class) {
            sManagers.values().remove(this);
        }
    }
}
