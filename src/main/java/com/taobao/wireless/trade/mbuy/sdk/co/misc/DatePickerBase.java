package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class DatePickerBase {

    protected JSONObject data;

    public DatePickerBase(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }
}
