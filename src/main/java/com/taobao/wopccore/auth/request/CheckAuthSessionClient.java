/*
 * Asynchronous request that asks whether the current login session is authorized for an app key.
 * The base client builds the request from CheckAuthSessionParams.toParams, uses the API name and
 * version given here, and calls configMtopRequest and configRemoteBusiness as hooks. It then hands
 * the raw response to configMtopResponse, which returns the Boolean passed to the callback.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.wopccore.network.AsyncMtopRequestClient;
import com.taobao.wopccore.network.RequestCallback;
import com.taobao.wopccore.network.RequestConfig;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

import tb.ModuleInitializer;

public class CheckAuthSessionClient extends AsyncMtopRequestClient<CheckAuthSessionClient.CheckAuthSessionParams, Boolean> {
    static {
        ModuleInitializer.init(-925213434);
    }

    public CheckAuthSessionClient(CheckAuthSessionParams checkAuthSessionParams, RequestCallback<Boolean> callback) {
        super(checkAuthSessionParams, callback);
    }

    @Override
    protected Boolean configMtopResponse(String data) {
        // Reads the "data" object and returns its "result" flag. For example, a data object whose
        // result is true gives TRUE.
        JSONObject jsonObject = JSON.parseObject(data);
        JSONObject result = jsonObject.getJSONObject("data");
        if (result != null && !result.isEmpty()) {
            return result.getBoolean("result");
        }
        // A missing or empty "data" object gives null, which is neither true nor false for the
        // callback.
        return null;
    }

    @Override
    protected void configMtopRequest(MtopRequest request) {
        super.configMtopRequest(request);
        // After the base settings, the request is marked as needing a session and ecode.
        request.setNeedSession(true);
        request.setNeedEcode(true);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.basic.login.auth.check";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);
        // useWua is applied on top of the base client's business settings.
        mtopBusiness.useWua();
    }

    /**
     * The only request parameter is the app key, sent under the name "appKey".
     */
    public static class CheckAuthSessionParams extends RequestConfig {
        private String appKey;

        static {
            ModuleInitializer.init(1593377866);
        }

        public CheckAuthSessionParams(String appKey) {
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
