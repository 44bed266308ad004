/*
 * Request parameters that ask the shared ecocard endpoint to cancel the follow float for one mini
 * app. The constructor fixes the API name, version 1.0 and the login requirement. toMap packs
 * actionUrl and miniAppId into a JSON string under the single key "d".
 */
package com.alibaba.triver.kit.pub.network.request.followbar;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tb.ComponentRegistry;

public class CancelFollowBarParam extends RequestParams {

    static {
        ComponentRegistry.register(2090204532);
    }

    public CancelFollowBarParam(String appId, Bundle options) {
        super(appId, options);
        api = "mtop.taobao.tceget.faas.ecocard.xget";
        version = "1.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionUrl", "/common/cancelFloat");
            jsonObject.put("miniAppId", getAppId());
        } catch (JSONException e) {
            // A JSONException is only logged, so the request still carries whatever fields were
            // added before the failure.
            RVLogger.w(Log.getStackTraceString(e));
        }
        Map<String, Object> requestMap = new HashMap<>();
        // Example: appId "abc" gives d = {"actionUrl":"/common/cancelFloat","miniAppId":"abc"}.
        requestMap.put("d", jsonObject.toString());
        return requestMap;
    }
}
