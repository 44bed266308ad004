/*
 * The license for navigator calls is "module.method", for example "navigator.push", and nothing
 * happens after authorization.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class NavDetector implements BaseDetector<ModuleAuthContext> {
    @Override
    public String getLicense(ModuleAuthContext context) {
        return context.module + "." + context.method;
    }

    @Override
    public void onAfterAuth(ModuleAuthContext context) {

    }
}
