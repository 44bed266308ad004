// Stand-in for the mini app engine's gateway permission check (com.alibaba.ariver.jsapi.mtop.MtopAuthHelper): whether
// a bridge call of an app (or of its plug-in) goes through the user's authorisation. The engine's permission table
// that exempts an app comes with the app's package, which the container stand-in does not load, so every app with its
// model is checked. The auth headers of an app's gateway call name its app key; an app without one gets none.
package com.alibaba.ariver.jsapi.mtop;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MtopAuthHelper {
    public static final String ACCESS_TOKEN_KEY = "accesstoken";

    public static Map<String, String> buildHeaders(App app, AppModel appModel, ApiContext apiContext) {
        Map<String, String> headers = new HashMap<>();
        String appKey = appModel == null || appModel.getAppInfoModel() == null ? null : appModel.getAppInfoModel().getAppKey();
        if (appKey != null) {
            JSONObject bizData = new JSONObject();
            bizData.put("appkey", appKey);
            headers.put("x-open-biz-data", bizData.toJSONString());
        }
        return headers;
    }

    public static boolean needCheckAuth(App app, AppModel appModel, String pluginId) {
        return app != null && appModel != null;
    }
}
