/*
 * Reads a toggle's title, subtitle and checked flag from the component's fields. It writes the
 * flag back through putWithLinkage, the same path the quantity and terms setters use, not a plain
 * put.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class InstallmentToggleComponent extends Component {

    public InstallmentToggleComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getSubtitle() {
        return fields.getString("subtitle");
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public boolean isChecked() {
        // A missing checked key reads as false, because fastjson's getBooleanValue gives false for
        // absent keys.
        return fields.getBooleanValue("checked");
    }

    public void setChecked(boolean checked) {
        putWithLinkage("checked", checked);
    }
}
