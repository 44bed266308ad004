/*
 * Reads an order's pay summary from the fields: price, weight, quantity, currency symbol and
 * description type.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OrderPayComponent extends Component {

    public OrderPayComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getPrice() {
        return fields.getString("price");
    }

    public int getQuantity() {
        // A missing quantity reads as 0, since getIntValue returns 0 for absent keys. This differs
        // from the string quantity of ItemPayComponent.
        return fields.getIntValue("quantity");
    }

    public String getWeight() {
        return fields.getString("weight");
    }

    /** How the price line is described (e.g. deposit or final payment). */
    public String getDescType() {
        return fields.getString("descType");
    }

    public String getCurrencySymbol() {
        return fields.getString("currencySymbol");
    }
}
