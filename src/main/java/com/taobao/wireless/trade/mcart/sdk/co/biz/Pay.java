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
}
