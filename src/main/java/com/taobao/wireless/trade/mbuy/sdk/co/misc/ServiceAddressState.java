package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import com.alibaba.fastjson.JSONObject;

/** Whether an installation address is served, with the text that says so. */
public class ServiceAddressState {

    protected JSONObject data;

    public ServiceAddressState(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getDesc() {
        return data.getString("desc");
    }

    public boolean isSupported() {
        return data.getBooleanValue("supported");
    }
}
