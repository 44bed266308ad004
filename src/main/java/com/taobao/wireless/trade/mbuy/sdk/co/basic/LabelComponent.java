/*
 * A read-only label: desc and value text, plus two TextStyle objects built on each call from
 * "descCss" and "css". Nothing here changes the fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class LabelComponent extends Component {

    public LabelComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public TextStyle getDescTextStyle() {
        return new TextStyle(fields.getJSONObject("descCss"));
    }

    public TextStyle getTextStyle() {
        return new TextStyle(fields.getJSONObject("css"));
    }

    public String getValue() {
        return fields.getString("value");
    }
}
