/*
 * Reads a bridge component's desc, postData and subtitle from its fields. It stores info through
 * putWithLinkage, so the engine hears of it and a server-bound change can be rolled back.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class BridgeComponent extends Component {

    public BridgeComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getPostData() {
        return fields.getString("postData");
    }

    public String getSubtitle() {
        return fields.getString("subtitle");
    }

    public void setInfo(String info) {
        putWithLinkage("info", info);
    }
}
