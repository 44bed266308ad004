/*
 * Builds the JSON request parameters for the weex page client. It either wraps a given JSONObject,
 * keeping the same reference, or copies in the entries of a map. put and its two keyed helpers add
 * entries, skipping empty keys and null values.
 */
package com.taobao.android.shop.features.weex.requests;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

import tb.ClassLoadTracker;

public class ShopWeexPageParams implements Serializable {

    private final String CLIENT_INFO = "clientConfig";
    private final String EXTEND_PARAM = "extendParams";


    /**
     * Package-private so the client in this package can serialize it directly.
     */
    JSONObject jsonObject;

    static {
        ClassLoadTracker.track(-1281543947);
        ClassLoadTracker.track(1028243835);
    }

    public ShopWeexPageParams(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public ShopWeexPageParams(Map<String, String> params) {
        jsonObject = new JSONObject();
        jsonObject.putAll(params);
    }

    public void put(String key,Object params) {
        if(!TextUtils.isEmpty(key) && params != null) {
            jsonObject.put(key, params);
        }
    }

    public void putClientInfo(Object params){
        put(CLIENT_INFO,params);
    }

    public void putExtendParam(Object params){
        put(EXTEND_PARAM,params);
    }
}
