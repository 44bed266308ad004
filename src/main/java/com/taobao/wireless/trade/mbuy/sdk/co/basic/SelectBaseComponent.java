package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * Base for components holding a list of options; the same component as CTSecDeliveryBaseComponent.
 */
public abstract class SelectBaseComponent<T> extends CTSecDeliveryBaseComponent<T> {

    public SelectBaseComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
