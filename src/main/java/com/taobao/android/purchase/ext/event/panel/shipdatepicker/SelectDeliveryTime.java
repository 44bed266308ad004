/*
 * Holds the delivery-time choices parsed from JSON and which one is selected. initOriginalData
 * must be called first, since every getter reads the stored object; it wraps each element of
 * "options" in a SelectDeliveryTimeOption. The selected option is found by matching selectedId
 * against each option's id, and setDefault passes down to each option's date picker.
 */
package com.taobao.android.purchase.ext.event.panel.shipdatepicker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectDeliveryTime implements Serializable {
    public JSONObject data;
    public List<SelectDeliveryTimeOption> options;

    public void initOriginalData(JSONObject data){
        if(data == null)throw new IllegalArgumentException();
        this.data = data;

        JSONArray optionsArray = data.getJSONArray("options");
        // A missing or empty options array leaves options null, and each element must be a
        // JSONObject.
        if(optionsArray != null && optionsArray.size()>0){
            options = new ArrayList<>(optionsArray.size());
            Iterator it = optionsArray.iterator();
            while (it.hasNext()){
                options.add(new SelectDeliveryTimeOption((JSONObject) it.next()));
            }
        }
    }

    public String getSelectedId(){
        return data.getString("selectedId");
    }

    public SelectDeliveryTimeOption getSelectOption(){
        // Linear search by id; null when no id is selected, options are absent, or nothing
        // matches.
        if(!TextUtils.isEmpty(getSelectedId()) && options != null){
            Iterator<SelectDeliveryTimeOption> iterator = options.iterator();
            while (iterator.hasNext()){
                SelectDeliveryTimeOption option = iterator.next();
                if(getSelectedId().equals(option.getId())){
                    return option;
                }
            }
        }
        return null;
    }

    public SelectDeliveryDatePicker getSelectDatePicker(){
        SelectDeliveryTimeOption option = getSelectOption();
        return option== null?null:option.getDatePicker();
    }

    public void setDefault(){
        if(options!=null) {
            Iterator<SelectDeliveryTimeOption> iterator = options.iterator();
            while (iterator.hasNext()){
                SelectDeliveryTimeOption option = iterator.next();
                if(option.getDatePicker() != null){
                    option.getDatePicker().setDefault();
                }
            }
        }
    }
}
