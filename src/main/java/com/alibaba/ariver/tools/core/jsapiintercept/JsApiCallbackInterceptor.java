package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

/**
 * One link of the tools' chain over a JS API's answer: it may replace the answer (null keeps it), says what it did by
 * its flag, and whether the chain stops after it.
 */
public interface JsApiCallbackInterceptor {
    JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject jsApiResult);

    boolean canIntercept();

    InterceptFlag getFlag();

    void setNextInterceptor(JsApiCallbackInterceptor nextInterceptor);

    JsApiCallbackInterceptor getNextInterceptor();
}
