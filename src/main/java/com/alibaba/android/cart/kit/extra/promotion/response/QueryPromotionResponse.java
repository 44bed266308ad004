/*
 * Response wrapper for the promotion query, whose nested Data holds the list of PromotionInfo
 * entries.
 */
package com.alibaba.android.cart.kit.extra.promotion.response;

import com.alibaba.android.cart.kit.extra.promotion.model.PromotionInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查询优惠的返回：data.result 为优惠列表
 */
public class QueryPromotionResponse extends BaseOutDo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * Neither data nor this list is initialised here, so both can be null and readers should
         * check before iterating.
         */
        private List<PromotionInfo> result;

        public List<PromotionInfo> getResult() {
            return result;
        }

        public void setResult(List<PromotionInfo> result) {
            this.result = result;
        }
    }
}
