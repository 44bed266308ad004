/*
 * Reads a tax line from the fields: title, description, value, and whether to draw it struck
 * through. The strike-through flag reads as false when its key is missing. Nothing is written
 * back.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TaxInfoComponent extends Component {

    public TaxInfoComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getValue() {
        return fields.getString("value");
    }

    public boolean isStrikeThrough() {
        return fields.getBooleanValue("strikeThrough");
    }

    public String getTitle() {
        return fields.getString("title");
    }
}
