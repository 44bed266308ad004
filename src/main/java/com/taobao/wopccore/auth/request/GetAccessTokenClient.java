/*
 * Requests an OAuth access token for one app through the oauthtoken.generate MTOP API and turns
 * the reply into a WopcAccessToken. The overrides give the SyncMtopRequestClient base the API name
 * and version, the request flags, the extra MtopBusiness setting and the parsing of the reply.
 * AccessTokenParams supplies the request fields.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKUtils;

public class GetAccessTokenClient extends SyncMtopRequestClient<GetAccessTokenClient.AccessTokenParams, WopcAccessToken> {

    public GetAccessTokenClient(AccessTokenParams params) {
        super(params);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.top.oauthtoken.generate";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        // The base configuration runs first, so these two flags are added to it rather than
        // replacing it.
        super.configMtopRequest(mtopRequest);
        // 需要session
        mtopRequest.setNeedSession(true);
        // 对于敏感请求，需要ecode
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);
        // The base business setup runs first, then WUA is switched on for this call only.
        mtopBusiness.useWua();
    }

    @Override
    protected WopcAccessToken configMtopResponse(String response) {
        // Returns null when "data" is missing or empty, so a null result means no token was
        // issued.
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject data = jsonObject.getJSONObject("data");
        WopcAccessToken accessToken = null;
        if (data != null && !data.isEmpty()) {
            accessToken = new WopcAccessToken();
            accessToken.accessToken = data.getString("access_token");
            long correctLocalTime = SDKUtils.getCorrectionTime();
            // The expiry is an absolute time: with a corrected time of 1000 and expires_in of 7200
            // it becomes 8200. A missing expires_in reads as 0, so the token counts as expiring at
            // once.
            accessToken.expirationTime = correctLocalTime + data.getLongValue("expires_in");
        }
        return accessToken;
    }


    /**
     * Holds the four values given at construction. toMap sends them under the server's keys, so
     * crfToken goes out as "csrf_token".
     */
    public static class AccessTokenParams extends MtopRequestParams {

        private String appKey;

        private String domain;

        private String jsSessionID;

        private String crfToken;

        public AccessTokenParams(String appKey, String domain, String jsSessionID, String crfToken) {
            this.appKey = appKey;
            this.domain = domain;
            this.jsSessionID = jsSessionID;
            this.crfToken = crfToken;
        }

        @Override
        public HashMap<String, String> toMap() {
            // A new map is built on each call. A null field is stored as a null value, because
            // HashMap allows null values.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("appkey", appKey);
            hashMap.put("domain", domain);
            hashMap.put("jsession_id", jsSessionID);
            hashMap.put("csrf_token", crfToken);
            return hashMap;
        }
    }
}
