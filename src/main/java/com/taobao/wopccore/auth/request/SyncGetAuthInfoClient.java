/*
 * Fetches an app's authorization info from the appinfo.get MTOP API and builds a WopcAuthInfo from
 * it. The overrides give SyncMtopRequestClient the API name and version, require session and
 * ecode, and parse the reply's "data" object. AuthInfoParams sends only the app key.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class SyncGetAuthInfoClient extends SyncMtopRequestClient<SyncGetAuthInfoClient.AuthInfoParams, WopcAuthInfo> {

    public SyncGetAuthInfoClient(AuthInfoParams params) {
        super(params);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.top.appinfo.get";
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
    protected WopcAuthInfo configMtopResponse(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject data = jsonObject.getJSONObject("data");

        WopcAuthInfo authInfo = null;
        if (data != null && !data.isEmpty()) {
            authInfo = new WopcAuthInfo();

            authInfo.userId = data.getString("userId");
            authInfo.title = data.getString("title");
            authInfo.logo = data.getString("logo");

            // Each hint is followed by a newline, so ["a","b"] gives "a\nb\n" and an empty array
            // gives "". Without "authHint", message is left unset.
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
     * Sends the app key under the lower-case key "appkey".
     */
    public static class AuthInfoParams extends MtopRequestParams {

        private String appKey;

        public AuthInfoParams(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("appkey", appKey);
            return paramMap;
        }
    }

}
