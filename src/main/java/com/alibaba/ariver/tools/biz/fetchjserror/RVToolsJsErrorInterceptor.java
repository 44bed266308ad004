/*
 * Marks JSAPI callbacks that carry a worker JS error and formats such errors for reporting.
 * interceptCallback only sets flags through the base class when JsErrorParser matches the call.
 * formatJsError separately turns the call's params into a small error object.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

@Keep
public class RVToolsJsErrorInterceptor extends JsApiCallbackInterceptorBase {

    private static final String LOG_TAG = "RVTools_RVToolsJsErrorInterceptor";

    static {
        ComponentRegistry.register(1075521478);
    }

    /**
     * Returns null whether or not the call matched. A match only sets canIntercept and the
     * HANDLE_BY_JS_ERROR flag.
     */
    @Override
    public JSONObject interceptCallback(NativeCallContext callContext, JSONObject originResult) {
        if (JsErrorParser.containsJsError(callContext)) {
            setCanIntercept(true);
            setFlag(InterceptFlag.HANDLE_BY_JS_ERROR);
        }
        return null;
    }

    public static JSONObject formatJsError(NativeCallContext callContext) {
        ParseResult<JSONObject> parseResult = JsErrorParser.parseWorkerError(callContext);
        // Without a seedId the result is an empty JSONObject with no error key.
        if (!parseResult.success) {
            return new JSONObject();
        }

        RVLogger.d(LOG_TAG, "js error: " + parseResult.data.toString());

        // The error text is read from param3. When it is absent, the error key is still written,
        // as an empty string.
        String error = parseResult.data.getString("param3");
        JSONObject result = new JSONObject();
        result.put("error", TextUtils.isEmpty(error) ? "" : error);
        return result;
    }
}
