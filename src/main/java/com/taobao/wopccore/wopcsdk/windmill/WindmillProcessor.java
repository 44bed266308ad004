/*
 * Windmill validate processor whose subclasses decide, in onAPIValidate, whether a bridge call is
 * allowed.
 */
package com.taobao.wopccore.wopcsdk.windmill;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;

/**
 * HOOK windmill validate.
 */
public abstract class WindmillProcessor implements WMLAPIValidateProcessor {

    protected abstract void onAPIValidate(BridgeAuthContext authContext);
}
