/*
 * Defines a network client that sends a subscription request for an app and scene and turns the
 * response body into a fastjson JSONObject. SubscriptionParams supplies the API name, version,
 * login requirement and the two request fields. The success and failure hooks both decode the
 * bytes as UTF-8 JSON, so the caller's callback gets a JSONObject either way, or null when the
 * body cannot be parsed.
 */
package com.alibaba.triver.ebiz.request.subscription;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.NetworkClient;
import com.alibaba.triver.kit.api.network.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class SubscriptionClient extends NetworkClient {

    static {
        ComponentRegistry.register(1299958639);
    }

    /**
     * Feeds the failure hook through the same UTF-8 JSON parsing as the success hook. A malformed
     * error body therefore becomes null rather than an exception.
     */
    @Override
    protected Object configFailureResponse(byte[] bArr) {
        return parseFailureResponse(bArr);
    }

    @Override
    protected Object configSuccessResponse(byte[] bArr) {
        return parseSuccessResponse(bArr);
    }

    public SubscriptionClient(SubscriptionParams subscriptionParams,
                              NetworkCallback<JSONObject, JSONObject> jSONObjectJSONObjectNetworkCallback) {
        super(subscriptionParams, jSONObjectJSONObjectNetworkCallback);
    }

    /**
     * Any exception is logged and turned into null. This covers invalid JSON and a null array,
     * which makes the String constructor throw.
     */
    protected JSONObject parseSuccessResponse(byte[] bArr) {
        try {
            String str = new String(bArr, "UTF-8");
            return JSONObject.parseObject(str);
        } catch (Exception e) {
            RVLogger.e("SubscriptionClient", "configSuccessResponse error", e);
            return null;
        }
    }

    /**
     * Matches parseSuccessResponse except for the log message, so the same rules about null
     * results apply to error bodies.
     */
    protected JSONObject parseFailureResponse(byte[] bArr) {
        try {
            String str = new String(bArr, "UTF-8");
            return JSONObject.parseObject(str);
        } catch (Exception e) {
            RVLogger.e("SubscriptionClient", "configFailureResponse error", e);
            return null;
        }
    }

    public static class SubscriptionParams extends RequestParams {
        private String scene;

        static {
            ComponentRegistry.register(1125906552);
        }

        /**
         * The api, version and needLogin fields are inherited and set after super, so they
         * override whatever the base constructor left there.
         */
        public SubscriptionParams(String appId, Bundle startParams, String scene) {
            super(appId, startParams);
            this.api = "mtop.taobao.miniapp.message.subscription";
            this.version = "1.0";
            this.scene = scene;
            this.needLogin = true;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appId", getAppId());
            params.put("scene", scene);
            return params;
        }
    }
}
