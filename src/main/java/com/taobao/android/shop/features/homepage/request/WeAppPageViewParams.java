/*
 * Request parameters for the WeApp page view call, built either from three explicit values or from
 * a JSON object; page is "shop/index" either way.
 */
package com.taobao.android.shop.features.homepage.request;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tb.ComponentRegistry;

public class WeAppPageViewParams implements Serializable {
    public String page = "shop/index";
    public String clientConfigInfos;
    public String extendParams;
    public long clientVersion;
    public String shopParams;

    static {
        ComponentRegistry.register(-2091088680);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Leaves shopParams null.
     */
    public WeAppPageViewParams(String clientConfigInfos, long clientVersion, String extendParams) {
        this.clientConfigInfos = clientConfigInfos;
        this.clientVersion = clientVersion;
        this.extendParams = extendParams;
    }

    /**
     * Reads clientConfigInfos, extendParams, clientVersion and shopParams by key; the object must
     * not be null.
     */
    public WeAppPageViewParams(@NonNull JSONObject jsonObject) {
        this.clientConfigInfos = jsonObject.getString("clientConfigInfos");
        this.extendParams = jsonObject.getString("extendParams");
        this.clientVersion = jsonObject.getLong("clientVersion");
        this.shopParams = jsonObject.getString("shopParams");
    }
}
