/*
 * Wraps one delivery-time option's JSON, reading its id live from that object and building a
 * SelectDeliveryDatePicker only when a "datePicker" child exists, so getDatePicker may return
 * null.
 */
package com.taobao.android.purchase.ext.event.panel.shipdatepicker;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class SelectDeliveryTimeOption implements Serializable {
    public JSONObject data;
    public SelectDeliveryDatePicker datePicker;

    public SelectDeliveryTimeOption(JSONObject data){
        if(data == null)throw new IllegalArgumentException();
        this.data = data;

        JSONObject datePickerObject = data.getJSONObject("datePicker");
        if(datePickerObject != null){
            datePicker = new SelectDeliveryDatePicker(datePickerObject);
        }
    }

    public String getId(){
        return data.getString("id");
    }

    public SelectDeliveryDatePicker getDatePicker(){
        return datePicker;
    }
}
