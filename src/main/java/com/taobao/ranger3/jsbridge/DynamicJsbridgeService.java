package com.taobao.ranger3.jsbridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Supplies WindVane with the Ranger plugin class, mapping only the service name
 * "RangerWindvaneService" to RangerWindvaneService; any other or empty name gets null.
 */
public class DynamicJsbridgeService extends Service implements IJsBridgeService, Serializable {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String serviceName) {

        if (!TextUtils.isEmpty(serviceName)) {
            if (serviceName.equals("RangerWindvaneService")) {
                return RangerWindvaneService.class;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }
}
