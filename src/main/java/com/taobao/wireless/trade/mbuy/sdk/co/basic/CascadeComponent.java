/*
 * A foldable section whose "expand" flag is false when absent. isExpand reads the flag, and fold
 * and unfold set it through putWithLinkage, so each toggle notifies the engine.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class CascadeComponent extends Component {

    public CascadeComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public boolean isExpand() {
        return fields.getBooleanValue("expand");
    }

    public void fold() {
        putWithLinkage("expand", false);
    }

    public void unfold() {
        putWithLinkage("expand", true);
    }
}
