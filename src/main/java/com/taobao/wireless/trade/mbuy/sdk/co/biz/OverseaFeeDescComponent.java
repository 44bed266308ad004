/*
 * Reads an overseas fee line from the fields: its current price, the original price and an image
 * URL. Each is a raw string and is null when its key is missing.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OverseaFeeDescComponent extends Component {

    public OverseaFeeDescComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getPrice() {
        return fields.getString("price");
    }

    public String getOriginPrice() {
        return fields.getString("originPrice");
    }

    public String getImgUrl() {
        return fields.getString("imgUrl");
    }
}
