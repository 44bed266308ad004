/*
 * Marks JSApi callbacks whose call context carries a user log, so that they are handled on the
 * user-log path. It also turns that log into a small response object whose userLog field holds the
 * log as JSON text.
 */
package com.alibaba.ariver.tools.biz.userlog;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

/**
 * JSApi拦截器，拦截下行消息，根据用户日志判断是否拦截
 */
@Keep
public class RVToolsUserLogInterceptor extends JsApiCallbackInterceptorBase {
    private static final String LOG_TAG = "RVTools_RVToolsUserLogInterceptor";

    static {
        ComponentRegistry.register(828181050);
    }

    @Override
    public JSONObject interceptCallback(NativeCallContext context, JSONObject response) {
        // The method always returns null. Its only effect is on the interceptor's state: it sets
        // the intercept flag and HANDLE_BY_USER_LOG, and only when UserLogHelper finds a user log
        // in the context.
        if (UserLogHelper.hasUserLog(context)) {
            setCanIntercept(true);
            setFlag(InterceptFlag.HANDLE_BY_USER_LOG);
        }
        return null;
    }

    public static JSONObject formatUserLog(NativeCallContext context) {
        UserLogResult result = UserLogHelper.parseUserLog(context);

        // A failed parse yields an empty object rather than null, so callers always receive a
        // JSONObject.
        if (!result.success) {
            return new JSONObject(); // no userLog
        }

        RVLogger.d(LOG_TAG, "userLog: " + ((JSONObject) result.data).toString());
        // result.data is cast to JSONObject here, so any other type throws ClassCastException. The
        // log is stored as its JSON text, so the caller gets a string under userLog rather than a
        // nested object.
        String value = ((JSONObject) result.data).toString();
        JSONObject data = new JSONObject();
        data.put("userLog", TextUtils.isEmpty(value) ? "" : value);
        return data;
    }
}
