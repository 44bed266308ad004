package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * The final payment line of a presale order: its title, value and description, with their colors.
 */
public class FinalPayComponent extends Component {

    public FinalPayComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getDescColor() {
        return fields.getString("descColor");
    }

    public String geValueColor() {
        return fields.getString("valueColor");
    }

    public String getValue() {
        return fields.getString("value");
    }
}
