/*
 * Wrapper over the footer's pay JSON. Text getters read single keys, and the setters write back
 * into that same wrapped object, so other readers of it see the change.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/**
 * 结算栏的金额文字：合计、运费说明与超市优惠
 */
public class Pay {
    private final JSONObject data;

    public Pay(JSONObject data) {
        this.data = data;
    }

    public String getPriceTitle() {
        return data.getString("priceTitle");
    }

    public String getPostTitle() {
        return data.getString("postTitle");
    }

    public String getTsmTotalDiscount() {
        return data.getString("tsmTotalDiscount");
    }

    public void setPostTitle(String postTitle) {
        // Overwrites any previous postTitle; passing null stores a null value.
        data.put("postTitle", postTitle);
    }

    public String getTotalDiscountTitle() {
        return data.getString("totalDiscountTitle");
    }

    public void setTotalDiscountTitle(String totalDiscountTitle) {
        data.put("totalDiscountTitle", totalDiscountTitle);
    }

    /** 已选商品的币种不止一种时，不合计金额 */
    public boolean isMultipleCurrencySymbol() {
        // False when the key is missing, so a single currency is the default.
        return data.getBooleanValue("multipleCurrencySymbol");
    }

    public String getCurrencySymbol() {
        return data.getString("currencySymbol");
    }

    public String getDiscountTips() {
        return data.getString("discountTips");
    }
}
