/*
 * Resolves bridge plugin names to plugin classes: "Awareness" gives TMAwarenessPlugin,
 * "TMDeviceRotatePlugin" gives that class, and an empty or unknown name gives null so the bridge
 * finds no plugin.
 */
package com.tmall.wireless.awareness_api.awareness2.windwane;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.text.TextUtils;

public class AwarenessService extends Service implements IJsBridgeService {

    /**
     * Returns null, so binding to this service yields no interface.
     */
    public IBinder onBind(Intent it) {
        return null;
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.equals("Awareness")) {
            return TMAwarenessPlugin.class;
        } else if ("TMDeviceRotatePlugin".equals(name)) {
            return TMDeviceRotatePlugin.class;
        } else {
            return null;
        }
    }
}
