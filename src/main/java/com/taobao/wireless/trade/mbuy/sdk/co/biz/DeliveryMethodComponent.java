/*
 * Select component over delivery methods whose options are DeliveryMethodOption views matched by
 * id, with a shortcut for the chosen option's name.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class DeliveryMethodComponent extends SelectBaseComponent<DeliveryMethodOption> {

    public DeliveryMethodComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(DeliveryMethodOption option) {
        return option.getId();
    }

    @Override
    protected DeliveryMethodOption newOption(JSONObject data) throws Exception {
        return new DeliveryMethodOption(data);
    }

    public String getSelectedOptionName() {
        DeliveryMethodOption option = getSelectedOption();
        // Gives null instead of throwing when getSelectedOption finds no chosen option.
        return option != null ? option.getName() : null;
    }
}
