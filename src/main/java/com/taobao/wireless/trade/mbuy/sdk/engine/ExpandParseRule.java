package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Builds a component that the engine does not know; null leaves it out. */
public interface ExpandParseRule {
    Component expandComponent(JSONObject data, BuyEngine engine);
}
