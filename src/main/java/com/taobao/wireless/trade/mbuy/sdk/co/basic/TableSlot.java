/*
 * Wraps one table cell's JSON object and gives its "value" text and a TextStyle built from its
 * "css" object.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class TableSlot {

    protected JSONObject data;

    public TableSlot(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getValue() {
        return data.getString("value");
    }

    public TextStyle getTextStyle() {
        // getJSONObject gives null when "css" is missing, and that null is passed to TextStyle as
        // it is.
        return new TextStyle(data.getJSONObject("css"));
    }
}
