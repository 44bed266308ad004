/*
 * Sends one request with fixed params and no fields, then parses the raw answer itself. The
 * success body's "data" object becomes a TRVRecentlyModel, and the failure body becomes a whole
 * JSON object. fetch is the entry point: it adapts the network callback onto RecentlyCallback,
 * passing onFailure's code and message to onError and dropping the failure body.
 */
package com.alibaba.triver.kit.pub.support;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;
import com.alibaba.triver.kit.pub.model.TRVRecentlyModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the gateway for the signed-in user's recently used mini apps; the answer's data ("list": id, name, roundLogo,
 * qrCodeUrl) reaches the callback on the main thread, a failure its code and message.
 */
public class RecentlyFetcher extends NetworkClient<RecentlyFetcher.RecentlyParams, TRVRecentlyModel, JSONObject> {

    public RecentlyFetcher(RecentlyParams params, NetworkCallback<TRVRecentlyModel, JSONObject> callback) {
        super(params, callback);
    }

    public static void fetch(final RecentlyCallback<TRVRecentlyModel> callback) {
        new RecentlyFetcher(new RecentlyParams(), new NetworkCallback<TRVRecentlyModel, JSONObject>() {
            @Override
            public void onSuccess(TRVRecentlyModel data) {
                // fetch needs a non-null callback, because it is called here without a check.
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, JSONObject data) {
                callback.onError(errorCode, errorMessage);
            }
        }).execute();
    }

    @Override
    protected TRVRecentlyModel configSuccessResponse(byte[] data) {
        try {
            JSONObject body = JSONObject.parseObject(new String(data, "UTF-8"));
            // A body without "data", or a body that parses to null, gives a null model, which
            // onSuccess then receives. Decoding or JSON errors are logged and also give null, so a
            // success callback does not guarantee a model.
            JSONObject result = body == null ? null : body.getJSONObject("data");
            return result == null ? null : result.toJavaObject(TRVRecentlyModel.class);
        } catch (Exception e) {
            RVLogger.e("RecentlyFetcher", "configSuccessResponse error", e);
            return null;
        }
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        try {
            return JSONObject.parseObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            RVLogger.e("RecentlyFetcher", "configFailureResponse error", e);
            return null;
        }
    }

    public static class RecentlyParams extends RequestParams {
        public RecentlyParams() {
            // Null app id and start params mean the request names no app, and toMap below sends no
            // fields.
            super(null, null);
            this.api = "mtop.taobao.miniapp.user.recently.list";
            this.version = "1.0";
            this.needLogin = true;
        }

        @Override
        public Map<String, Object> toMap() {
            return new HashMap<>();
        }
    }
}
