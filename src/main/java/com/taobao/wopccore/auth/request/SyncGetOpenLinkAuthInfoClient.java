/*
 * Fetches an app's OpenLink authorization info from the auth.info.get MTOP API, requiring session
 * and ecode, and builds a WopcOpenLinkAuthInfo. The class is declared with WopcAuthInfo as its
 * result type. configMtopResponse narrows the return to WopcOpenLinkAuthInfo, which Java allows
 * only because it is a subtype. Callers therefore reach the protocol fields by casting.
 * OpenLinkAuthInfoParams sends the app key.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.auth.model.WopcOpenLinkAuthInfo;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class SyncGetOpenLinkAuthInfoClient extends SyncMtopRequestClient<SyncGetOpenLinkAuthInfoClient.OpenLinkAuthInfoParams, WopcAuthInfo> {

    public SyncGetOpenLinkAuthInfoClient(OpenLinkAuthInfoParams params) {
        super(params);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.auth.info.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // 需要session
        mtopRequest.setNeedSession(true);

        // 对于敏感请求，需要ecode
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected WopcOpenLinkAuthInfo configMtopResponse(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject data = jsonObject.getJSONObject("data");

        WopcOpenLinkAuthInfo authInfo = null;
        if (data != null && !data.isEmpty()) {
            authInfo = new WopcOpenLinkAuthInfo();

            authInfo.userId = data.getString("userId");
            authInfo.title = data.getString("title");
            authInfo.logo = data.getString("logo");
            // The protocol name and URL are the only fields read here beyond those that
            // SyncGetAuthInfoClient reads.
            authInfo.protocolName = data.getString("protocolName");
            authInfo.protocolUrl = data.getString("protocolUrl");

            // Hints are joined with a newline after each one, so ["a","b"] gives "a\nb\n". message
            // stays unset when "authHint" is absent.
            JSONArray authHintList = data.getJSONArray("authHint");
            if (authHintList != null) {
                StringBuilder builder = new StringBuilder();
                for (Object tmp : authHintList) {
                    builder.append(tmp.toString()).append("\n");
                }
                authInfo.message = builder.toString();
            }
        }
        return authInfo;
    }

    /**
     * Sends the key as camel-case "appKey", while SyncGetAuthInfoClient uses "appkey" for the same
     * value.
     */
    public static class OpenLinkAuthInfoParams extends MtopRequestParams {

        private String appKey;

        public OpenLinkAuthInfoParams(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("appKey", appKey);
            return paramMap;
        }
    }


}
