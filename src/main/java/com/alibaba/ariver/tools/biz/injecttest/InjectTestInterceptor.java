/*
 * Replaces the callback result of HTTP JSAPI calls with a simulated HTTP failure while an inject
 * test is active. The decision, the fake result and the server report all come from the
 * RVToolsInjectTestManager singleton.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

@Keep
public class InjectTestInterceptor extends JsApiCallbackInterceptorBase {
    static {
        ComponentRegistry.register(106944841);
    }

    @Override
    public JSONObject interceptCallback(NativeCallContext callContext, JSONObject originResult) {
        if (RVToolsInjectTestManager.getInstance().needDoHttpInjectTest(callContext)) {
            InjectTestResult injectTestResult = RVToolsInjectTestManager.getInstance().injectHttpError(callContext);
            // A null result means the current case number has no mapped error, so the original
            // result passes through unflagged.
            if (injectTestResult != null) {
                setCanIntercept(true);
                setFlag(InterceptFlag.HANDLE_BY_INJECT_TEST);
                RVLogger.e(getLogTag(),"inject test for jsapi: " + callContext.getName());
                // The server is told which case ran before the fake result replaces the original.
                RVToolsInjectTestManager.getInstance().notifyServerInjectTestFinished(injectTestResult);
                return injectTestResult.getResult();
            } else {
                RVLogger.e(getLogTag(),"injectResult=null");
            }
        }
        return originResult;
    }
}
