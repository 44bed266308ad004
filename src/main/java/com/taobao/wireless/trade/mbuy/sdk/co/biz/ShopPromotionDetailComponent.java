/*
 * Makes the shop promotion details a selectable list. SelectBaseComponent gets each option's id
 * from the option itself and builds options from JSON through newOption. The component adds no
 * fields of its own.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class ShopPromotionDetailComponent extends SelectBaseComponent<ShopPromotionDetailOption> {

    public ShopPromotionDetailComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(ShopPromotionDetailOption option) {
        return option.getId();
    }

    @Override
    protected ShopPromotionDetailOption newOption(JSONObject data) throws Exception {
        return new ShopPromotionDetailOption(data);
    }
}
