/*
 * Gateway response for the clean-up query; getData overrides the base type to return the payload
 * as a fastjson JSONObject, filled through setData.
 */
package com.taobao.android.trade.cart.clean.business.response;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 清理卡片查询商品的返回：data 是清理卡片的页面（data、hierarchy 等）
 */
public class CartCleanQueryItemsResponse extends BaseOutDo {

    private JSONObject data;

    @Override
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
