/*
 * Android Service that nothing can bind to and that also serves as the WindVane bridge registry,
 * mapping the API name "IdstWVPlugin" to its plugin class. Any other or null name gives null.
 */
package com.taobao.android.shake.plugins;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;

/**
 * plugins service
 */
public class WVPluginsService extends Service implements IJsBridgeService {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String apiName) {
        if (null != apiName && apiName.equals(IdstWVPlugin.PLUGIN_NAME)) {
            return IdstWVPlugin.class;
        }
        return null;
    }
}
