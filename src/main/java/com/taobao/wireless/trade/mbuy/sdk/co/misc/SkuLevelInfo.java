package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class SkuLevelInfo {

    protected JSONObject data;

    public SkuLevelInfo(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }
}
