/*
 * Detector for mtop calls. The license is the "api" value from the params. Both methods edit that
 * same params object in place: they add the app key, an officialApp flag, and, when user auth is
 * needed, an auth block.
 */
package com.taobao.wopccore.wopcsdk.windmill.detector;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.windmill.BridgeAuthContext;

public class MtopDetector implements BaseDetector<BridgeAuthContext> {
    @Override
    public String getLicense(BridgeAuthContext context) {
        if (context == null || context.params == null) {
            return null;
        }
        JSONObject param = context.params;
        String api = param.getString("api");
        // This changes the caller's params while the license is read, so the app key is present in
        // the request before the auth check runs.
        param.put("appKey", context.getAppKey());
        LogUtils.d("[MtopDetector]", "mtop request api:" + api);
        return api;
    }

    @Override
    public void onAfterAuth(BridgeAuthContext authcontext) {
        if (authcontext == null || authcontext.params == null) {
            return;
        }
        JSONObject parameters = authcontext.params;
        // officialApp is added only when true; a false value leaves the key absent rather than
        // false.
        if (authcontext.officialApp) {
            parameters.put("officialApp", true);
        }
        // The gateway sets needAuth from the auth result before this runs. The auth block asks for
        // UI and carries the app key, the context domain and type "windmill".
        if (authcontext.needAuth) {
            String api = parameters.getString("api");
            try {
                JSONObject auth = new JSONObject();
                auth.put("openAppKey", authcontext.getAppKey());
                auth.put("showUI", true);
                JSONObject authParams = new JSONObject();
                authParams.put("domain", authcontext.getDomain());
                authParams.put("type", "windmill");
                auth.put("authParams", authParams);
                parameters.put("auth", auth);
            } catch (Exception e) {
                LogUtils.e("[MtopDetector]", "mtop request api:" + api, e);
            }
        }
    }
}
