/*
 * Hands an asynchronous auth outcome back to a thread waiting on the shared ValidateResult.
 * Success sets validate to true. Failure sets it to false and attaches a WOPC_ERROR reason. Both
 * cases wake the waiter while holding the result's lock.
 */
package com.taobao.wopccore.wopcsdk.windmill;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.wopccore.core.BaseAuthContext;

import java.util.HashMap;
import java.util.Map;

class ValidateAuthContext extends BridgeAuthContext {
    WMLAPIValidateProcessor.ValidateResult validateResult;

    @Override
    public void callSuccess(BaseAuthContext authContext) {
        synchronized (validateResult) {
            validateResult.validate = true;
            // notify must run while holding this object's monitor, or it throws
            // IllegalMonitorStateException.
            validateResult.notify();
        }
    }

    @Override
    public void callFailure(String errorCode, String errorMsg) {
        synchronized (validateResult) {
            validateResult.validate = false;
            // The reason nests the code and message, so failure ("E1", "denied") yields
            // {WOPC_ERROR: {errorCode: E1, errorMsg: denied}}.
            Map<String, Object> reason = new HashMap<>();
            Map<String, String> error = new HashMap<>();
            error.put("errorCode", errorCode);
            error.put("errorMsg", errorMsg);
            reason.put("WOPC_ERROR", error);
            validateResult.reason = reason;
            validateResult.notify();
        }
    }
}
