package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** 商品数量：当前值、上下限与是否可改 */
public class ItemQuantity {
    private final JSONObject data;

    public ItemQuantity(JSONObject data) {
        this.data = data;
    }

    public long getQuantity() {
        return data.getLongValue("quantity");
    }

    public long getMin() {
        return data.containsKey("min") ? data.getLongValue("min") : 1;
    }

    public long getMax() {
        return data.containsKey("max") ? data.getLongValue("max") : Long.MAX_VALUE;
    }

    public boolean isEditable() {
        return !data.containsKey("editable") || data.getBooleanValue("editable");
    }
}
