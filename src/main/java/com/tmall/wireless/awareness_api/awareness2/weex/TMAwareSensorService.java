/*
 * An Android service that cannot be bound, because onBind returns null; it acts as a module getter
 * that returns the Weex sensor module class for any name or context.
 */
package com.tmall.wireless.awareness_api.awareness2.weex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IExternalModuleGetter;

public class TMAwareSensorService extends Service implements IExternalModuleGetter {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Class<? extends WXModule> getExternalModuleClass(String s, Context context) {
        return TMWXAwarenessSensorModule.class;
    }
}
