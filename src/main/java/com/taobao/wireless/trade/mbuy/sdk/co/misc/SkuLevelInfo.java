/*
 * Wraps one sku level row: its color, name, value and visibility. The visibility can be changed in
 * place.
 */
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

    public String getColor() {
        return data.getString("color");
    }

    public String getName() {
        return data.getString("name");
    }

    public String getValue() {
        return data.getString("value");
    }

    public boolean isVisible() {
        // The row is visible unless the key holds an explicit false.
        Boolean visible = data.getBoolean("visible");
        return visible == null || visible;
    }

    public void setVisibility(boolean visible) {
        // Writes into the wrapped JSON, so isVisible reflects the change for this view and any
        // other view of the same object.
        data.put("visible", visible);
    }
}
