/*
 * Response wrapper for the coupon call. Its Data class declares no fields, so only the BaseOutDo
 * envelope carries content.
 */
package com.alibaba.android.cart.kit.extra.promotion.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 领取优惠券的返回
 */
public class GetShopCouponResponse extends BaseOutDo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {
    }
}
