/*
 * Wraps one gift's JSON object and reads its display fields, quantity, selection and validity.
 * setSelected writes the choice into that same object, so every view over it sees the change.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** One gift of the order's data; its choice is kept in the data, which the order sends. */
public class ActivityGift {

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

    /**
     * A missing quantity reads as 0, so a selected gift without one adds nothing to the total in
     * ActivityComponent.isValidQuantity.
     */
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
        return data.getBooleanValue("selected");
    }

    public void setSelected(boolean selected) {
        data.put("selected", selected);
    }

    public boolean isValid() {
        Boolean valid = data.getBoolean("valid");
        // Validity defaults to true: only an explicit false makes a gift invalid.
        return valid == null || valid;
    }
}
