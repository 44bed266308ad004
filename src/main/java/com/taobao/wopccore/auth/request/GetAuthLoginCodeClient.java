/*
 * Asynchronous request that fetches an auth login code string for an app key. It follows the same
 * base-client flow as the session check, but also sends an x-extdata header built from the app key
 * and any unexpired token in AccessTokenStore. configMtopResponse pulls the code out of the "data"
 * object, and that string goes to the callback.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.network.AsyncMtopRequestClient;
import com.taobao.wopccore.network.RequestCallback;
import com.taobao.wopccore.network.RequestConfig;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

import tb.AccessTokenStore;
import tb.ModuleInitializer;

public class GetAuthLoginCodeClient extends AsyncMtopRequestClient<GetAuthLoginCodeClient.GetAuthLoginCodeParams, String> {
    static {
        ModuleInitializer.init(-1635341736);
    }

    public GetAuthLoginCodeClient(GetAuthLoginCodeParams getAuthLoginCodeParams, RequestCallback<String> callback) {
        super(getAuthLoginCodeParams, callback);
    }

    @Override
    protected String configMtopResponse(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        JSONObject result = jsonObject.getJSONObject("data");
        if (result != null && !result.isEmpty()) {
            return result.getString("result");
        }
        return null;
    }

    @Override
    protected void configMtopRequest(MtopRequest request) {
        super.configMtopRequest(request);
        request.setNeedSession(true);
        request.setNeedEcode(true);
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);

        // x-extdata carries the app key and a still valid access token
        Map<String, String> headers = new HashMap<>();
        // The outer class can read the nested params' private appKey directly. That key is also
        // the lookup key in AccessTokenStore.
        WopcAccessToken wopcAccessToken = AccessTokenStore.get(mParams.appKey);
        String accessToken = "";
        // Without a stored token, or with one that isFailure reports as expired, the token stays
        // empty. The header is then "openappkey=K;accesstoken=" for app key K.
        if (wopcAccessToken != null && !wopcAccessToken.isFailure()) {
            accessToken = wopcAccessToken.accessToken;
        }
        headers.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", mParams.appKey, accessToken));
        // The header is always attached, even with an empty token, and useWua is applied as in the
        // session check.
        mtopBusiness.headers(headers);
        mtopBusiness.useWua();
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.basic.login.auth.code";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Carries only the app key. It is sent as "appKey" and also read by configRemoteBusiness to
     * build the header.
     */
    public static class GetAuthLoginCodeParams extends RequestConfig {
        private String appKey;

        static {
            ModuleInitializer.init(-940254488);
        }

        public GetAuthLoginCodeParams(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public HashMap<String, String> toParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("appKey", appKey);
            return params;
        }
    }
}
