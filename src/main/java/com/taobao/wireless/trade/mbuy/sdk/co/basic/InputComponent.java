/*
 * A text field holding its value, placeholder and contact plugin in fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class InputComponent extends Component {

    public InputComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getPlaceholder() {
        return fields.getString("placeholder");
    }

    public InputComponentPlugin getPlugin() {
        return InputComponentPlugin.getPluginByDesc(fields.getString("plugin"));
    }

    public String getValue() {
        return fields.getString("value");
    }

    public void setValue(String value) {
        // Writes without linkage, so the engine is not notified and no rollback is set.
        fields.put("value", value);
    }

    @Override
    protected String getValidateContent() {
        // A missing value is checked as the empty string, so a rule like "^.+$" fails on an empty
        // field.
        String value = getValue();
        return value == null ? "" : value;
    }
}
