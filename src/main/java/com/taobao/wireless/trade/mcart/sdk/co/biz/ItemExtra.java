/*
 * Wrapper over an item's extra JSON that exposes the priority-buy flag, false when absent, and the
 * raw object for other keys.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/**
 * 商品的附加信息：是否优先购商品
 */
public class ItemExtra {
    private final JSONObject data;

    public ItemExtra(JSONObject data) {
        this.data = data;
    }

    public boolean isPriorityBuy() {
        return data.getBooleanValue("priorityBuy");
    }

    public JSONObject getData() {
        return data;
    }
}
