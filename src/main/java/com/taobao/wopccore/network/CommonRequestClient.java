/*
 * A concrete asynchronous Mtop client whose result is a fastjson JSONObject. The Builder collects
 * the API name, version, parameters, login flag and callback. build() passes the name and version
 * through static fields while the superclass is constructed, then each instance copies them.
 * Setters after building adjust the underlying MtopBusiness for auth, open-API parameters, JSON
 * format and headers. When a response arrives, configMtopResponse returns either the whole parsed
 * body or only its data object, depending on flat.
 */
package com.taobao.wopccore.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;

import tb.ModuleInitializer;

/**
 * 通用异步Mtop请求：返回JSONObject类型数据
 */

public class CommonRequestClient extends AsyncMtopRequestClient<CommonRequestClient.RequestParams, JSONObject> {

    /**
     * These static values hold the builder's name and version only while a client is being
     * constructed; each client then keeps its own copy.
     */
    private static String mApiName;
    private static String mApiVersion;
    /**
     * Per-instance copies, so a later build changing the static values does not affect this
     * client.
     */
    private String apiName;
    private String apiVersion;
    /**
     * Off by default, so callers get only the data object unless setFlat(true) is called.
     */
    private boolean flat = false;

    static {
        ModuleInitializer.register(688260764);
    }

    /**
     * Private; clients are created only through Builder.build().
     */
    private CommonRequestClient(RequestParams requestParams, RequestCallback<JSONObject> requestListener) {

        super(requestParams, requestListener);
        apiName = mApiName;
        apiVersion = mApiVersion;
    }

    public static class Builder {

        private HashMap<String, String> params = null;
        private boolean needLogin = false;
        private RequestCallback<JSONObject> listener = null;
        private String apiName = null;
        private String apiVersion = null;

        static {
            ModuleInitializer.register(-1006993037);
        }

        /**
         * Returns null when params is null or the name or version is empty. needLogin turns on
         * both the ecode and the session requirement. The lock keeps another build from replacing
         * the static name and version before this constructor has copied them.
         */
        public CommonRequestClient build() {

            if (params != null && !TextUtils.isEmpty(apiName) && !TextUtils.isEmpty(apiVersion)) {
                RequestParams request = new RequestParams(params);
                request.needEcode = needLogin;
                request.needSession = needLogin;
                synchronized (CommonRequestClient.class) {
                    mApiName = apiName;
                    mApiVersion = apiVersion;
                    return new CommonRequestClient(request, listener);
                }
            }
            return null;
        }

        public Builder setParams(HashMap<String, String> params) {

            this.params = params;
            return this;
        }

        public Builder setListener(RequestCallback<JSONObject> listener) {

            this.listener = listener;
            return this;
        }

        public Builder setApiName(String name) {

            this.apiName = name;
            return this;
        }

        public Builder setApiVersion(String version) {

            this.apiVersion = version;
            return this;
        }

        public Builder setNeedLogin(boolean needLogin) {

            this.needLogin = needLogin;
            return this;
        }
    }

    @Override
    protected String getApiName() {

        // The instance field is null until the constructor body runs, so any call made during the
        // superclass constructor gets the static value set by build().
        return apiName != null ? apiName : mApiName;
    }

    @Override
    protected String getApiVersion() {

        return apiVersion != null ? apiVersion : mApiVersion;
    }

    /**
     * Keeps the caller's map by reference rather than copying it.
     */
    public static class RequestParams extends RequestConfig {

        private HashMap<String, String> params;

        static {
            ModuleInitializer.register(-1682470791);
        }

        public RequestParams(HashMap<String, String> params) {

            super();
            this.params = params;
        }

        @Override
        public HashMap<String, String> getParams() {

            return params;
        }
    }

    @Override
    protected JSONObject configMtopResponse(String responseString) {

        // For {"data":{"a":1},"ret":[...]}, flat returns the whole object and otherwise {"a":1}; a
        // missing or empty data object gives null.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (flat) {
            return jsonObject;
        }
        jsonObject = jsonObject.getJSONObject("data");
        if (jsonObject != null && !jsonObject.isEmpty()) {
            return jsonObject;
        }
        return null;
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness remoteBusiness) {

        // The superclass configuration is applied first, then UA authorization is added on top.
        super.configRemoteBusiness(remoteBusiness);
        // 设置使用UA鉴权
        remoteBusiness.useWua();
    }

    public CommonRequestClient setNeedAuth(JSONObject json) {

        // A null or empty object leaves auth off; missing openAppKey or authParams keys are passed
        // as null.
        if (json != null && !json.isEmpty()) {
            String openAppKey = json.getString("openAppKey");
            String authParams = json.getString("authParams");
            mRemoteBusiness.setNeedAuth(openAppKey, authParams, true);
        }
        return this;
    }

    public CommonRequestClient setOpenParam(String openParam) {

        // The app key is passed with an empty second value.
        mRemoteBusiness.addOpenApiParams(openParam, "");
        return this;
    }

    public CommonRequestClient setJsonType(JsonTypeEnum typeEnum) {

        mRemoteBusiness.setJsonType(typeEnum);
        return this;
    }

    public CommonRequestClient setFlat(boolean isFlat) {

        // Read only when a response is parsed, so it must be set before the request runs;
        // WopcMtopManager sets it before executeAysnc.
        this.flat = isFlat;
        return this;
    }

    public CommonRequestClient addHeader(Map<String, String> headers) {

        // Headers go straight to the underlying MtopBusiness.
        mRemoteBusiness.headers(headers);
        return this;
    }
}
