/*
 * Reads the reminder's display values straight from the fields, with no defaults. Each getter
 * returns null when its key is absent, so a view must handle missing colors, icon or tips itself.
 * Nothing here writes back or notifies linkage.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * The address reminder of a presale order, with its icon, tips and colors.
 */
public class PreSellAddressComponent extends Component {

    public PreSellAddressComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getBgColor() {
        return fields.getString("bgColor");
    }

    public String getColor() {
        return fields.getString("color");
    }

    public String getIconUrl() {
        return fields.getString("iconUrl");
    }

    public String getTips() {
        return fields.getString("tips");
    }

    public String getTipsColor() {
        return fields.getString("tipsColor");
    }

    public String getValue() {
        return fields.getString("value");
    }
}
