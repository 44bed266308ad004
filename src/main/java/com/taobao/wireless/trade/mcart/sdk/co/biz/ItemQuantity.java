/*
 * Wraps an item's quantity object; the getters fall back to defaults when a key is missing.
 */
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

    public int getMin() {
        // A missing min or multiple gives 1, but a key that is present with a null value still
        // reads as 0.
        return data.containsKey("min") ? data.getIntValue("min") : 1;
    }

    /** 数量须是它的倍数 */
    public int getMultiple() {
        return data.containsKey("multiple") ? data.getIntValue("multiple") : 1;
    }

    /** 不限时为 int 的上限（购物车的行按 int 读取） */
    public long getMax() {
        return data.containsKey("max") ? data.getLongValue("max") : Integer.MAX_VALUE;
    }

    public boolean isEditable() {
        // A missing key means editable; only an explicit false locks the quantity.
        return !data.containsKey("editable") || data.getBooleanValue("editable");
    }
}
