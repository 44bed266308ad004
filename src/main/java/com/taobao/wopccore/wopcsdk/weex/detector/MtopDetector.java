/*
 * Handles MTOP requests whose first argument is a JSON object. The license is its api field, and
 * that same object is changed in place so that the request carries the app key and, after
 * authorization, official-app and auth data.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class MtopDetector implements BaseDetector<ModuleAuthContext> {
    @Override
    public String getLicense(ModuleAuthContext context) {
        String api = null;
        if(context != null && context.jsonArray != null){
            JSONObject jsonObject = context.jsonArray.getJSONObject(0);
            if(jsonObject != null){
                api = jsonObject.getString("api");
                // Reading the license has a side effect: appKey is written into the request before
                // authorization is decided.
                jsonObject.put("appKey",context.getAppKey());
                LogUtils.d("[MtopDetector]","mtop request api:" + api);
            }
        }
        return api;
    }

    @Override
    public void onAfterAuth(ModuleAuthContext context) {
        if(context != null && context.jsonArray != null){
            JSONObject jsonObject = context.jsonArray.getJSONObject(0);
            if(jsonObject != null){
                // officialApp is added only when true and is never written as false.
                if(context.officialApp) {
                    jsonObject.put("officialApp",true);
                }
                // When authorization is needed, attaches an auth block holding openAppKey, showUI
                // set to true, and authParams with the domain.
                if(context.needAuth) {
                    String api = jsonObject.getString("api");
                    try {
                        JSONObject auth = new JSONObject();
                        auth.put("openAppKey",context.getAppKey());
                        auth.put("showUI", true);
                        JSONObject authParams = new JSONObject();
                        authParams.put("domain", context.getDomain());
                        auth.put("authParams", authParams);
                        jsonObject.put("auth", auth);
                    } catch (Exception e) {
                        LogUtils.e("[MtopDetector]", "mtop request api:" + api, e);
                    }
                }
            }
        }
    }
}
