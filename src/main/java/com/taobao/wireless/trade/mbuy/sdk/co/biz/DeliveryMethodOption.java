/*
 * Extends SelectOption with a tip and an optional date picker, which exists only when the option
 * carries a "datePicker" object.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class DeliveryMethodOption extends SelectOption {

    public DeliveryMethodOption(JSONObject data) {
        super(data);
    }

    public boolean enableDatePicker() {
        return data.getJSONObject("datePicker") != null;
    }

    public DeliveryMethodDatePicker getDatePicker() {
        JSONObject picker = data.getJSONObject("datePicker");
        // Gives null exactly when enableDatePicker is false; otherwise a new picker view is built
        // on every call.
        return picker != null ? new DeliveryMethodDatePicker(picker) : null;
    }

    public String getTip() {
        return data.getString("tip");
    }
}
