/*
 * Exposes a delivery date picker built from the datePicker object in the fields, plus a tip and
 * two icons. Picking a date goes through that picker and then notifies linkage, but only when a
 * picker exists.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ShipDatePickerComponent extends Component {

    public ShipDatePickerComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public boolean enableDatePicker() {
        // Agrees with getDatePicker: it is true exactly when that method returns non-null.
        return fields.getJSONObject("datePicker") != null;
    }

    public DeliveryMethodDatePicker getDatePicker() {
        JSONObject picker = fields.getJSONObject("datePicker");
        return picker != null ? new DeliveryMethodDatePicker(picker) : null;
    }

    public String getTip() {
        return fields.getString("tip");
    }

    public void setSelectedDateAndPeriod(String date, String period) {
        DeliveryMethodDatePicker picker = getDatePicker();
        // With no datePicker object the call does nothing, and no linkage notification is sent.
        if (picker != null) {
            picker.setSelectedDateAndPeriod(date, period);
            notifyLinkageDelegate();
        }
    }

    public String getServiceIcon() {
        return fields.getString("serviceIcon");
    }

    public String getProtocolShipIcon() {
        return fields.getString("protocolShipIcon");
    }
}
