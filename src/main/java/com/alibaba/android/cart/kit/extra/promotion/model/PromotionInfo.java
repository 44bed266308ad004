/*
 * Serializable data holder for one shop promotion, with plain getters and setters and no logic.
 * Amounts, counts and validity are held as strings and never parsed here.
 */
package com.alibaba.android.cart.kit.extra.promotion.model;

import java.io.Serializable;

/**
 * 店铺的一张优惠券或红包：面额、说明、有效期、已领张数、能否领取，领取时用的活动、卖家与类型
 */
public class PromotionInfo implements Serializable {
    private String activityId;
    private String sellerId;
    private String type;
    /**
     * The face value is a string, and nothing in this class checks its format.
     */
    private String discountFee;
    private String desc;
    private String validTime;
    /**
     * The owned count is also a string, so callers that need a number must parse it themselves.
     */
    private String ownNum;
    /**
     * Defaults to false until set, so an unpopulated promotion reads as not applicable.
     */
    private boolean canApply;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getOwnNum() {
        return ownNum;
    }

    public void setOwnNum(String ownNum) {
        this.ownNum = ownNum;
    }

    public boolean isCanApply() {
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }
}
