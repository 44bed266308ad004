/*
 * Parses a caller's JSON parameter string into a request model, checks it, and configures a
 * CommonRequestClient from it. The client's RequestCallback forwards each outcome to the caller's
 * WopcMtopCallBack and records it with Monitor. Invalid input is reported at once on the calling
 * thread; valid input starts an asynchronous request and returns without waiting. Optional flags
 * control login, authorization, open-API parameters, the JSON format, response flattening and an
 * extra mini-app header.
 */
package com.taobao.wopccore.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.network.CommonRequestClient;
import com.taobao.wopccore.network.RequestCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopResponse;

import tb.EnvHelper;
import tb.Monitor;
import tb.ModuleInitializer;

/**
 * Turns a caller's JSON parameter string into an Mtop request and reports the outcome through
 * WopcMtopCallBack.
 */
public class WopcMtopManager {

    static {
        ModuleInitializer.register(526553734);
    }

    /**
     * Filled by fastjson from the caller's JSON; dataType stays "originaljson" unless the JSON
     * sets it.
     */
    public static class MtopRequestModel implements Serializable {
        public String api;
        public String data;
        public String dataType = "originaljson";
        public String v;
        public String param;
        public boolean needLogin;
        public boolean officialApp;
        public String appKey;
        public JSONObject auth;
        public int ecode;

        static {
            ModuleInitializer.register(-279570880);
            ModuleInitializer.register(1028243835);
        }

        /**
         * A non-empty param wins over data; for {"data":"{\"k\":\"v\"}","param":""} the data
         * string is returned.
         */
        public String getMtopParams() {
            if (TextUtils.isEmpty(param)) {
                return data;
            }
            return param;
        }

        public boolean isNeedLogin() {
            // ecode equal to 1 forces login even when needLogin is false.
            return needLogin || ecode == 1;
        }

    }

    public static void sendMtopRequest(final String paramsString, final WopcMtopCallBack callback) {

        // Same as the full variant with no options and flat off, so the callback gets only the
        // response's data object.
        sendMtopRequestWithOptions(paramsString, null, false, callback);
    }

    public static void sendMtopRequestWithOptions(final String paramsString, Map<String, Object> options, boolean flat, final WopcMtopCallBack callback) {
        // 参数解析
        if (TextUtils.isEmpty(paramsString)) {
            // Empty input fails before any parsing or network work.
            callback.onFailure(WopcError.ErrorType.PARAM_ERROR);
            return;
        }

        final MtopRequestModel requestModel = JSON.parseObject(paramsString, MtopRequestModel.class);
        // A request without an api name can't be sent, so it fails the same way as empty input.
        if (requestModel == null || TextUtils.isEmpty(requestModel.api)) {
            callback.onFailure(WopcError.ErrorType.PARAM_ERROR);
            return;
        }

        // 发起Mtop请求
        final String api = requestModel.api;
        // Falls back to version "1.0" when the caller gives none.
        final String version = TextUtils.isEmpty(requestModel.v) ? "1.0" : requestModel.v;
        final String params = requestModel.getMtopParams();
        // Sending an auth object also turns on login, even when needLogin and ecode would not.
        final boolean isLogin = requestModel.isNeedLogin()
                || null != requestModel.auth;

        HashMap<String, String> paramHashMap = new HashMap<>();
        // The parameter string must be a JSON object with string values; with no parameters the
        // map stays empty.
        if (!TextUtils.isEmpty(params)) {
            paramHashMap = JSON.parseObject(params, new TypeReference<HashMap<String, String>>() {
            });
        }
        // appKey is always added and replaces any appKey already in params; its value is null when
        // the model has none.
        paramHashMap.put("appKey", requestModel.appKey);

        // api is non-empty and version has a default here, so the builder's name and version
        // checks pass.
        CommonRequestClient client = new CommonRequestClient.Builder().setApiName(api).setApiVersion(version)
                .setNeedLogin(isLogin).setParams(paramHashMap).setListener(new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        callback.onSuccess(result);
                        // The caller is told first; the success is then recorded with the api name
                        // and the raw parameter string.
                        Monitor.recordSuccess("wopc_mtop", new String[]{"api=" + requestModel.api, "param=" + paramsString});
                    }

                    @Override
                    public void onFailure(MtopResponse mtopResponse) {
                        String retCode = null;
                        String retMsg = null;
                        JSONObject errorJsonObject = null;
                        // With no response there is no server code, so COMMON_ERROR's code and
                        // message are used and the error JSON stays null.
                        if (null == mtopResponse) {
                            retCode = WopcError.ErrorType.COMMON_ERROR.errorCode;
                            retMsg = WopcError.ErrorType.COMMON_ERROR.errorMsg;
                        } else {
                            retCode = mtopResponse.getRetCode();
                            retMsg = mtopResponse.getRetMsg();
                            errorJsonObject = Monitor.extractResponseJson(mtopResponse);
                        }
                        callback.onFailure(retCode, retMsg, errorJsonObject);
                        Monitor.recordFailure("wopc_mtop", retCode, retMsg, "api=" + requestModel.api, "param=" + paramsString);
                    }
                }).build();
        // flat decides whether the caller receives the whole response object or only its data
        // object.
        client.setFlat(flat);
        // The open-API appKey parameter is attached only in non-debug builds, and only for
        // non-official apps that have an appKey.
        if (!EnvHelper.isDebug()) {
            if (!requestModel.officialApp && !TextUtils.isEmpty(requestModel.appKey)) {
                client.setOpenParam(requestModel.appKey);
            }
        }
        // Only "json" and "originaljson" are accepted; Locale.ROOT uppercases them as JSON and
        // ORIGINALJSON whatever the device locale, and any other value keeps the client's default.
        if (!TextUtils.isEmpty(requestModel.dataType) &&
                ("json".equals(requestModel.dataType) || "originaljson".equals(requestModel.dataType))) {
            client.setJsonType(JsonTypeEnum.valueOf(requestModel.dataType.toUpperCase(Locale.ROOT)));
        }
        if (null != requestModel.auth) {
            client.setNeedAuth(requestModel.auth);
        }
        // An appId option is sent as the x-miniapp-id-taobao header; its value is cast to String.
        if (null != options && options.containsKey("appId")) {
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("x-miniapp-id-taobao", (String) options.get("appId"));
            client.addHeader(headerMap);
        }
        // Returns at once; one of the callbacks above runs when the response arrives.
        client.executeAysnc();
    }
}
