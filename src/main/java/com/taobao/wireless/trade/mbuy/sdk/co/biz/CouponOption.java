/*
 * Extends SelectOption with a coupon's store name, type, value and icon, each read as a string
 * straight from the wrapped object.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class CouponOption extends SelectOption {

    public CouponOption(JSONObject data) {
        super(data);
    }

    public String getStoreName() {
        return data.getString("storeName");
    }

    public String getType() {
        return data.getString("type");
    }

    public String getValue() {
        // The value stays text; nothing here parses it.
        return data.getString("value");
    }

    public String getIcon() {
        return data.getString("icon");
    }
}
