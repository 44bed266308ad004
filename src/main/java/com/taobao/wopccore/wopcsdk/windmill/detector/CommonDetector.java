/*
 * Default detector for windmill APIs. The license is the bridge and method joined by a dot, and
 * nothing happens after auth.
 */
package com.taobao.wopccore.wopcsdk.windmill.detector;

import android.text.TextUtils;

import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.windmill.BridgeAuthContext;

/**
 * common api detector.
 */
public class CommonDetector implements BaseDetector {
    @Override
    public String getLicense(Object object) {
        // The cast throws ClassCastException for any object that is not a BridgeAuthContext.
        return getLicense((BridgeAuthContext) object);
    }

    public String getLicense(BridgeAuthContext context) {
        // Returns null if either part is null or empty; bridge "wopc" with method "login" gives
        // "wopc.login".
        if (context == null || TextUtils.isEmpty(context.bridge) || TextUtils.isEmpty(context.method)) {
            return null;
        }
        return context.bridge + "." + context.method;
    }

    @Override
    public void onAfterAuth(Object object) {

    }
}
