/*
 * Asks the mtop.makeup.phone.support API, version 1.0, about this device and reduces the reply to
 * the boolean at data.result. RequestParams.toParams builds the request from the device model, the
 * SDK level and every top-level field of a caller-supplied JSON string. configMtopResponse turns
 * the raw response text into the Boolean typed for the RequestCallback given to the constructor.
 */
package com.taobao.wopc.foundation.request;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.network.AsyncMtopRequestClient;
import com.taobao.wopccore.network.RequestCallback;
import com.taobao.wopccore.network.RequestConfig;

import java.util.HashMap;

/**
 * mtop.makeup.phone.support 接口调用
 */
public class PhoneSupportClient extends AsyncMtopRequestClient<PhoneSupportClient.RequestParams, Boolean> {


    public PhoneSupportClient(RequestParams params, RequestCallback<Boolean> requestCallback) {
        super(params, requestCallback);
    }


    @Override
    protected String getApiName() {
        return "mtop.makeup.phone.support";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Boolean configMtopResponse(String responseData) {
        // A reply without a data object yields false, the same as an explicit false;
        // getBooleanValue also gives false when result is absent.
        JSONObject parseObject = JSON.parseObject(responseData);
        JSONObject dataObject = parseObject.getJSONObject("data");
        if(dataObject==null){
            return false;
        }
        return dataObject.getBooleanValue("result");
    }

    /*
     * 请求参数：机型、系统版本，以及传入 JSON 中的各个字段
     */
    public static class RequestParams extends RequestConfig {
        private String params;

        public RequestParams(String params) {
            this.params = params;
        }

        @Override
        public HashMap<String, String> toParams() {
            HashMap<String, String> map = new HashMap<>();
            map.put("phoneType", android.os.Build.MODEL);
            // osVersion is the integer API level as text, for example "30", not the release name.
            map.put("osVersion", Build.VERSION.SDK_INT + "");
            // Caller fields go in after phoneType and osVersion, so a field with either name
            // overwrites the device value; values pass through getString, so nested objects arrive
            // as JSON text, and a null or empty object leaves only the two device entries.
            JSONObject jsonObject = JSONObject.parseObject(params);
            if (jsonObject != null && !jsonObject.isEmpty()) {
                for (String key : jsonObject.keySet()) {
                    map.put(key, jsonObject.getString(key));
                }
            }
            return map;
        }
    }

}
