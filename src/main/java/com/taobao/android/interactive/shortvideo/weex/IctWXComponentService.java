/*
 * Answers Weex lookups by name: getExternalComponentClass maps three component type names, and
 * getExternalModuleClass two module names, to their classes, and returns null for any other name.
 * As an Android Service it offers no binding, since onBind returns null.
 */
package com.taobao.android.interactive.shortvideo.weex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.android.tools.ir.runtime.b;
import com.taobao.android.interactive.wxplatform.component.InteractiveShareComponent;
import com.taobao.android.interactive.wxplatform.component.InteractiveVideoComponent;
import com.taobao.android.interactive.wxplatform.module.WXInteractiveUtils;
import com.taobao.android.interactive.wxplatform.module.WXKeyboardModule;
import com.taobao.tao.TaobaoApplication;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IExternalComponentGetter;
import com.taobao.weex.ui.IExternalModuleGetter;
import com.taobao.weex.ui.component.WXComponent;

import tb.ModuleInitializer;

public class IctWXComponentService extends Service implements IExternalComponentGetter, IExternalModuleGetter {
    static {
        ModuleInitializer.init(1512264469);
        ModuleInitializer.init(827327188);
        ModuleInitializer.init(470773675);
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public IctWXComponentService() {
        b.a("com.taobao.android.interactive").a("com.taobao.android.interactive.InteractiveApplication", TaobaoApplication.sApplication);
    }

    /**
     * Matching is exact and case-sensitive, and the literal sits on the left so that a null type
     * falls through to null instead of throwing; "immersivevideo" gives the component defined
     * alongside this service.
     */
    @Override
    public Class<? extends WXComponent> getExternalComponentClass(final String type, final WXSDKInstance instance) {
        if ("immersivevideo".equals(type)) {
            return IctImmersiveVideoWXComponent.class;
        }

        if("videoshare".equals(type)){
            return InteractiveShareComponent.class;
        }
        if("interactiveVideo".equals(type)){
            return InteractiveVideoComponent.class;
        }
        return null;
    }


    @Override
    public Class<? extends WXModule> getExternalModuleClass(final String module, final Context context) {
        // The same rule as the component lookup applies: an unknown or null module name returns
        // null.
        if("videokeyboard".equals(module)){
            return WXKeyboardModule.class;
        }
        if("videoutils".equals(module)){
            return WXInteractiveUtils.class;
        }
        return null;
    }
}
