/*
 * Serializable bean of one recommended item; server values are kept as received, counts included
 * as strings, and only isShow is changed locally.
 */
package com.taobao.htao.android.common.recommend;

import java.io.Serializable;

/**
 * One goods item of the "guess you like" recommendation. isShow is local: it marks an item whose
 * exposure has been reported.
 */
public class GuessRecommendInfo implements Serializable {
    private String itemId;
    private String itemName;
    private String pic;
    private String price;
    private String promotionPrice;
    private String biz30day;
    private String matchType;
    /**
     * False by default, so a newly created item counts as not yet reported; being non-transient,
     * it travels with the object when serialised.
     */
    private boolean isShow;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Both prices are strings, so any number formatting or comparison is up to the caller.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getBiz30day() {
        return biz30day;
    }

    public void setBiz30day(String biz30day) {
        this.biz30day = biz30day;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
