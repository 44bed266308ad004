package com.order.pojo.search.component;

import com.alibaba.fastjson.JSONObject;

/** One row of the order search page (history, recommendations, their headers), with the data it came from. */
public class Component {

    protected JSONObject mData;

    public Component() {
    }

    public Component(JSONObject data) {
        mData = data;
    }

    public JSONObject getData() {
        return mData;
    }
}
