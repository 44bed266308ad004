/*
 * Recognizes worker JS errors that arrive as remoteLog JSAPI calls and copies their parameters
 * out. containsJsError is the test: it needs the API name, matched case-insensitively, and a
 * seedId with the custom-error prefix. parseWorkerError then wraps a copy of the params in a
 * ParseResult.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

@Keep
public class JsErrorParser {

    private static final String LOG_TAG = "RVTools_JsErrorParser";

    public static final String WORKER_JSERROR_JSAPI = "remoteLog";

    static {
        ComponentRegistry.register(-426178649);
    }

    public static boolean containsJsError(final NativeCallContext callContext) {
        boolean containsJsError = WORKER_JSERROR_JSAPI.equalsIgnoreCase(callContext.getName())
                && containsWorkerJsError(callContext);

        if (containsJsError) {
            RVLogger.d(LOG_TAG, "containsJsError: " + callContext.getParams().toString());
        }

        return containsJsError;
    }

    private static boolean containsWorkerJsError(NativeCallContext callContext) {
        String seedId = JSONUtils.getString(callContext.getParams(), "seedId");
        if (TextUtils.isEmpty(seedId)) {
            return false;
        }

        // Any seedId starting with H5_CUSTOM_ERROR passes, which already covers the _TINY variant.
        // An empty or missing seedId fails.
        return seedId.startsWith("H5_CUSTOM_ERROR") || seedId.startsWith("H5_CUSTOM_ERROR_TINY");
    }

    public static ParseResult<JSONObject> parseWorkerError(NativeCallContext callContext) {
        JSONObject param = callContext.getParams();
        String seedId = JSONUtils.getString(param, "seedId");
        // Only a non-empty seedId is checked here, not its prefix.
        if (TextUtils.isEmpty(seedId)) {
            return ParseResult.empty();
        }

        // The params are cloned, so the ParseResult holds a separate JSONObject rather than the
        // call's own.
        return ParseResult.of(param.clone());
    }
}
