/*
 * Reads one item's pay line from the fields: price after promotion, price, weight, currency symbol
 * and description type. Quantity comes back here as the raw string, while OrderPayComponent reads
 * its quantity as an int.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemPayComponent extends Component {

    public ItemPayComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getAfterPromotionPrice() {
        return fields.getString("afterPromotionPrice");
    }

    public String getQuantity() {
        // Null when the key is missing; no default applies.
        return fields.getString("quantity");
    }

    public String getWeight() {
        return fields.getString("weight");
    }

    public String getPrice() {
        return fields.getString("price");
    }

    /** How the price line is described (e.g. deposit or final payment). */
    public String getDescType() {
        return fields.getString("descType");
    }

    public String getCurrencySymbol() {
        return fields.getString("currencySymbol");
    }
}
