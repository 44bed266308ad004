/*
 * Uses the Weex component name itself as the license, and returns null when the context or the
 * name is missing; nothing happens after authorization.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import android.text.TextUtils;

import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.weex.ComponentAuthContext;

public class ComponentDetector implements BaseDetector<ComponentAuthContext> {
    @Override
    public String getLicense(ComponentAuthContext context) {
        if(context != null && !TextUtils.isEmpty(context.component)) {
            return context.component;
        }
        return null;
    }

    @Override
    public void onAfterAuth(ComponentAuthContext context) {

    }
}
