/*
 * Reads an item's identifiers (biz code, item id, sku id), its reason text and its validity from
 * the component's fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemComponent extends Component {

    public ItemComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getBizCode() {
        return fields.getString("bizCode");
    }

    public String getItemId() {
        return fields.getString("itemId");
    }

    public String getReason() {
        return fields.getString("reason");
    }

    public String getSkuId() {
        return fields.getString("skuId");
    }

    public boolean isValid() {
        // Only an explicit false makes the item invalid; a missing valid key counts as valid.
        Boolean valid = fields.getBoolean("valid");
        return valid == null || valid;
    }
}
