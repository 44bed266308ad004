/*
 * Drives a quantity stepper: the bounds and step come from the fields, and each move writes
 * through putWithLinkage.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class QuantityComponent extends Component {

    public QuantityComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public int getMax() {
        return fields.getIntValue("max");
    }

    public int getMin() {
        // The minimum defaults to 1 only when the min key is absent.
        return fields.containsKey("min") ? fields.getIntValue("min") : 1;
    }

    public int getQuantity() {
        return fields.getIntValue("quantity");
    }

    public int getStep() {
        int step = fields.getIntValue("step");
        // A zero, negative or missing step falls back to 1, so a move always changes the value.
        return step > 0 ? step : 1;
    }

    public void setQuantity(int quantity) {
        putWithLinkage("quantity", quantity);
    }

    public void increaseQuantity() {
        int quantity = getQuantity() + getStep();
        // Rejects the whole step instead of clamping. With quantity 3, step 2 and max 4 the new
        // value is 5, which is above 4, so the quantity stays 3.
        if (quantity <= getMax()) {
            setQuantity(quantity);
        }
    }

    public void decreaseQuantity() {
        int quantity = getQuantity() - getStep();
        // Same rule at the bottom: with quantity 2, step 2 and min 1 the new value is 0, which is
        // below 1, so nothing is written.
        if (quantity >= getMin()) {
            setQuantity(quantity);
        }
    }
}
