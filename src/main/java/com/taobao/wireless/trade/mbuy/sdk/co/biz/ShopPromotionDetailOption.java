/*
 * Reads one promotion option's title, value and description from its JSON; each getter returns
 * null when its key is absent.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class ShopPromotionDetailOption extends SelectOption {

    public ShopPromotionDetailOption(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getValue() {
        return data.getString("value");
    }

    public String getDesc() {
        return data.getString("desc");
    }
}
