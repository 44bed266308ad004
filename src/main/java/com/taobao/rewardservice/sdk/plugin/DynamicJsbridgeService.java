/*
 * Android Service acting as a WindVane JS bridge lookup: it maps the name RSJSBridge to RSWVPlugin
 * and offers no binding.
 */
package com.taobao.rewardservice.sdk.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

public class DynamicJsbridgeService extends Service implements IJsBridgeService {

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        // Any other name, and a null or empty one, yields null, meaning no plugin class.
        if (!TextUtils.isEmpty(name)
                && name.equals(RSWVPlugin.PLUGIN_NAME)){
            return RSWVPlugin.class;
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
