/*
 * Wraps one gift's fastjson object and reads its title, picture URL, quantity, currency symbol and
 * flags by key; data must be assigned before any call.
 */
package com.taobao.android.purchase.ext.event.panel.gift;

import com.alibaba.fastjson.JSONObject;

/**
 * 活动赠品
 */
public class ActivityGift {

    public JSONObject data;

    public String getTitle() {
        return data.getString("title");
    }

    public String getPictureUrl() {
        return data.getString("pictureUrl");
    }

    public String getQuantity() {
        return data.getString("quantity");
    }

    public boolean isValid() {
        boolean isValid = false;
        // A missing key gives false, and any exception, such as a null data field, is swallowed
        // and also gives false.
        try {
           return data.getBooleanValue("valid");
        } catch (Throwable e) {
        }
        return isValid;
    }

    public boolean isSelected() {
        try {
            return data.getBooleanValue("selected");
        } catch (Throwable e) {
        }
        return false;
    }
    public void setSelected(boolean isSelected){
        // Writes into the JSONObject itself, so every holder of the same data sees the change.
        data.put("selected",isSelected);
    }

    public String getCurrencySymbol() {
        return data.getString("currencySymbol");
    }
}
