/*
 * Holds an on/off switch: a name and subtitle for display, and a checked flag that is written
 * through putWithLinkage.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ToggleComponent extends Component {

    public ToggleComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getName() {
        return fields.getString("name");
    }

    public String getSubtitle() {
        return fields.getString("subtitle");
    }

    public boolean isChecked() {
        // A missing "checked" reads as false.
        return fields.getBooleanValue("checked");
    }

    public void setChecked(boolean checked) {
        putWithLinkage("checked", checked);
    }

    @Override
    protected String getValidateContent() {
        // Validation sees the flag as the text "true" or "false".
        return String.valueOf(isChecked());
    }
}
