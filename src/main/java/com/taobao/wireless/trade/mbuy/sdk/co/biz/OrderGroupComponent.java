/*
 * Carries no behavior beyond Component; the class only marks this node type so it can be built
 * from the answer data.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OrderGroupComponent extends Component {

    public OrderGroupComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
