package com.taobao.android.tmghklocal.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.b;
import android.taobao.windvane.jsbridge.c;
import android.text.TextUtils;

import support.ComponentRegistry;

public class HKLoginJsBridgeImpl extends Service implements b {

    static {
        ComponentRegistry.register(-1653782882);
        ComponentRegistry.register(-1332442189);
    }

    @Override
    public Class<? extends c> getBridgeClass(String s) {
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
