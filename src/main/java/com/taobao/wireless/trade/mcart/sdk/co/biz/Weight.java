/*
 * Wraps an item's weight JSON and exposes only its title text, which is null when absent.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class Weight {
    private final JSONObject data;

    public Weight(JSONObject data) {
        this.data = data;
    }

    public String getTitle() {
        return data.getString("title");
    }
}
