/*
 * A service that cannot be bound (onBind returns null) and resolves Weex component type names to
 * component classes, so external code can look up the immersive and interactive video components
 * by name.
 */
package com.taobao.android.interactive.timeline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.taobao.android.interactive.shortvideo.weex.IctImmersiveVideoWXComponent;
import com.taobao.android.interactive.wxplatform.component.InteractiveVideoComponent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.IExternalComponentGetter;
import com.taobao.weex.ui.component.WXComponent;

import tb.ModuleInitializer;

public class WXIctComponentService extends Service implements IExternalComponentGetter {

    static {
        ModuleInitializer.init(239948195);
        ModuleInitializer.init(827327188);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Class<? extends WXComponent> getExternalComponentClass(String type, WXSDKInstance instance) {
        if ("immersivevideo".equals(type)) {
            return IctImmersiveVideoWXComponent.class;
        } else if ("interactiveVideo".equals(type)) {
            return InteractiveVideoComponent.class;
        }
        return null;
    }
}
