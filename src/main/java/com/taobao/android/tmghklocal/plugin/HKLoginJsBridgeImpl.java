/*
 * Maps a JS bridge plugin name to the class that serves it: only "TMGHKLocalWVHandler" resolves,
 * to HkLoginPlugin, while every other name, empty or null included, yields null. onBind returns
 * null, so the service offers no binding.
 */
package com.taobao.android.tmghklocal.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import tb.ComponentRegistry;

public class HKLoginJsBridgeImpl extends Service implements IJsBridgeService {

    static {
        ComponentRegistry.register(-1653782882);
        ComponentRegistry.register(-1332442189);
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        } else if ("TMGHKLocalWVHandler".equals(s)) {
            return HkLoginPlugin.class;
        } else {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
