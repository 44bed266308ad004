/*
 * Bridge service that maps the name "Spatial" to SpatialWVPlugin and returns null for any other
 * name.
 */
package com.tmall.wireless.spatial.windvane;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

/**
 * 提供插件接入能力
 */
public class SpatialService extends Service implements IJsBridgeService {

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        if (!TextUtils.isEmpty(name) && name.equals("Spatial")) {
            return SpatialWVPlugin.class;
        }

        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

}
