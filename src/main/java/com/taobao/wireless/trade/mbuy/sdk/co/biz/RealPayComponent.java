/*
 * Reads the amount actually paid for the order from the component's fields (currency symbol,
 * price, price description and quantity), all as strings, with no parsing or formatting.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class RealPayComponent extends Component {

    public RealPayComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getCurrencySymbol() {
        return fields.getString("currencySymbol");
    }

    public String getPrice() {
        return fields.getString("price");
    }

    public String getPriceDesc() {
        return fields.getString("priceDesc");
    }

    /**
     * The quantity stays text like the price, so a missing key gives null rather than zero.
     */
    public String getQuantity() {
        return fields.getString("quantity");
    }
}
