/*
 * Asks the server to invalidate an app's access token through the accesstoken.invalid MTOP API and
 * reports the outcome as a Boolean. It gives SyncMtopRequestClient the API name and version, the
 * session and ecode flags, and the parsing of the reply. ClearWMLAuthInfoParams maps appKey and
 * accessToken to the request fields.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class SyncClearWMLAuthInfoClient extends SyncMtopRequestClient<SyncClearWMLAuthInfoClient.ClearWMLAuthInfoParams, Boolean> {


    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.auth.accesstoken.invalid";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Session and ecode are both switched on, as in the other auth request clients.
        mtopRequest.setNeedSession(true);
        
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected Boolean configMtopResponse(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject data = jsonObject.getJSONObject("data");
        // Gives false when data is missing or empty. A non-empty data object yields its result field, or true when that field is absent.
        Boolean result = false;
        if (data != null && !data.isEmpty()) {
            result = true;
            try {
               if (data.containsKey("result")) {
                    // parseBoolean is true only for "true" in any letter case, so "TRUE" gives
                    // true while "1" or a null value gives false.
                    result = Boolean.parseBoolean(data.getString("result"));
                }
            } catch (Exception e ) {
                // Any exception while reading the field also reports the invalidation as failed.
                result = false;
            }
        }
        return result;
    }

    /**
     * Protected, so only subclasses and classes in this package can create it; it passes null as
     * the params to the base.
     */
    protected SyncClearWMLAuthInfoClient() {
        super(null);
    }

    /**
     * Sends its values under camel-case keys "appKey" and "accessToken", unlike the lower-case
     * "appkey" used by the token and license requests.
     */
    public static class ClearWMLAuthInfoParams extends MtopRequestParams {

        private String appKey;
        private String accessToken ;

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("appKey", appKey);
            paramMap.put("accessToken", accessToken);
            return paramMap;
        }
    }

}
