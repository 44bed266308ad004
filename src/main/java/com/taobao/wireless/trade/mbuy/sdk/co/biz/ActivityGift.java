package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class ActivityGift {

    private Boolean selected;

    protected JSONObject data;

    public ActivityGift(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getCurrencySymbol() {
        return data.getString("currencySymbol");
    }

    public String getPictureUrl() {
        return data.getString("pic");
    }

    public int getQuantity() {
        return data.getIntValue("quantity");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getPrice() {
        return data.getString("price");
    }

    public boolean isSelected() {
        return selected != null ? selected : data.getBooleanValue("selected");
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isValid() {
        Boolean valid = data.getBoolean("valid");
        return valid == null || valid;
    }
}
