/*
 * Builds the license for a Weex module call as "module.method", for example "storage.getItem", and
 * returns null when the context, module or method is missing.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import android.text.TextUtils;

import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class CommonDetector implements BaseDetector<ModuleAuthContext> {
    @Override
    public String getLicense(ModuleAuthContext context) {
        if(context != null && !TextUtils.isEmpty(context.module) && !TextUtils.isEmpty(context.method)) {
            return context.module + "." + context.method;
        }
        return null;
    }

    /**
     * Does nothing here, but StorageDetector overrides this hook.
     */
    @Override
    public void onAfterAuth(ModuleAuthContext context) {

    }
}
