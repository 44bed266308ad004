/*
 * Request body for taking a shop coupon. The public API_NAME identifies the call, a private
 * VERSION and two flags set to true describe it, and sid, sellerId, activityId and applyChannel
 * are held in fields written through setters.
 */
package com.alibaba.android.cart.kit.extra.promotion.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 领取店铺优惠券（网关名不见于任何文件，是本购物车组件自己的名字；回答见 -Dmtop.response.dir）
 */
public class GetShopCouponResquest implements IMTOPDataObject {

    public static final String API_NAME = "mtop.cart.kit.promotion.coupon.apply";
    private static final String VERSION = "1.0";
    private static final boolean NEED_ECODE = true;
    private static final boolean NEED_SESSION = true;

    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    private String sellerId;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * This int defaults to 0 when unset, and it is the one field this request has that the bonus
     * request lacks.
     */
    private int applyChannel;

    public int getApplyChannel() {
        return applyChannel;
    }

    public void setApplyChannel(int applyChannel) {
        this.applyChannel = applyChannel;
    }
}
