/*
 * Parses a JSON string sent from an H5 page into WopcParams. Returns null for empty input, a parse
 * error, or a missing apiName, methodName or app key.
 */
package com.taobao.wopccore.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.wopcsdk.h5.WopcParams;

/**
 * H5参数解析util
 */
public class H5ParamsUtils {
    public static WopcParams str2WopcParams(String str) {
        if (TextUtils.isEmpty(str)) return null;
        WopcParams param = new WopcParams();
        try {
            JSONObject jsonObject = JSONObject.parseObject(str);
            String apiName = jsonObject.getString("apiName");
            String methodName = jsonObject.getString("methodName");
            String appKey = jsonObject.getString("appKey");
            // "appKey" takes precedence, and lowercase "appkey" is only the fallback.
            if (TextUtils.isEmpty(appKey)) appKey = jsonObject.getString("appkey");
            param.eventName = jsonObject.containsKey("eventName") ? jsonObject.getString("eventName") : "";
            // A missing isAsync reads as false.
            param.isAsync = jsonObject.getBooleanValue("isAsync");// 同步/异步
            if (!TextUtils.isEmpty(apiName) && !TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(appKey)) {
                param.apiName = apiName;
                param.methodName = methodName;
                param.appKey = appKey;
                Object obj = jsonObject.get("methodParam");
                // An object methodParam gets appKey added if absent and eventName and isAsync set
                // from param, then is re-serialized. A string is passed through unchanged, and
                // anything else becomes an empty JSON object.
                if (obj instanceof JSONObject) {
                    JSONObject methodParam = (JSONObject) obj;
                    if (!methodParam.containsKey("appKey")) methodParam.put("appKey", appKey);
                    methodParam.put("eventName", param.getEventName());
                    methodParam.put("isAsync", param.isAsync);
                    param.methodParam = methodParam.toJSONString();
                } else if (obj instanceof String) {
                    param.methodParam = (String) obj;
                } else {
                    param.methodParam = "{}"; // h5或上层没传参数时给空对象
                }
                return param;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
