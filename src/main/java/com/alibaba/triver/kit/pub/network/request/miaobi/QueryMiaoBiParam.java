/*
 * Request parameters for the miaobi float query of one mini app. They call the same login-required
 * ecocard endpoint, version 1.0, with actionUrl "/common/miaobfloat". toMap sends the JSON as a
 * string under the single key "d".
 */
package com.alibaba.triver.kit.pub.network.request.miaobi;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tb.ComponentRegistry;

public class QueryMiaoBiParam extends RequestParams {
    static {
        ComponentRegistry.register(1999896720);
    }

    public QueryMiaoBiParam(String appId, Bundle options) {
        super(appId, options);
        api = "mtop.taobao.tceget.faas.ecocard.xget";
        version = "1.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionUrl", "/common/miaobfloat");
            jsonObject.put("miniAppId", getAppId());
        } catch (JSONException e) {
            // A failed put is only logged, so the map is still built from the partial JSON.
            RVLogger.w(Log.getStackTraceString(e));
        }
        Map<String, Object> requestMap = new HashMap<>();
        // Example: appId "abc" gives d = {"actionUrl":"/common/miaobfloat","miniAppId":"abc"}.
        requestMap.put("d", jsonObject.toString());
        return requestMap;
    }
}
