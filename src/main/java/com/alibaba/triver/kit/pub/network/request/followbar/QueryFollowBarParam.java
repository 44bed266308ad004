/*
 * Request parameters that query the follow float for one mini app on the same ecocard endpoint
 * that CancelFollowBarParam and QueryMiaoBiParam use. Only actionUrl tells the three apart. The
 * constructor requires login, and toMap wraps the JSON in key "d".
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

public class QueryFollowBarParam extends RequestParams {
    static {
        ComponentRegistry.register(312106692);
    }

    public QueryFollowBarParam(String appId, Bundle options) {
        super(appId, options);
        api = "mtop.taobao.tceget.faas.ecocard.xget";
        version = "1.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionUrl", "/common/followFloat");
            jsonObject.put("miniAppId", getAppId());
        } catch (JSONException e) {
            // The exception is logged and not rethrown, so toMap always returns a map with "d",
            // even if the JSON is partial.
            RVLogger.w(Log.getStackTraceString(e));
        }
        Map<String, Object> requestMap = new HashMap<>();
        // Example: appId "abc" gives d = {"actionUrl":"/common/followFloat","miniAppId":"abc"}.
        requestMap.put("d", jsonObject.toString());
        return requestMap;
    }
}
