package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class DeliveryMethodDatePicker {

    protected JSONObject data;

    public DeliveryMethodDatePicker(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }
}
