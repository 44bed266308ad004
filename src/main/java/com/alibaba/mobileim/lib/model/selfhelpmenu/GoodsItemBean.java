/*
 * Serializable value object for one goods item. Fields are set one by one through setters, and
 * only isEmpty derives anything from them.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 聊天里商品卡片的一个商品：id、标题、图片、现价/原价、推荐语和是否已收藏。
 * 只有id、资料还没加载到时为空(isEmpty)。
 */
public class GoodsItemBean implements Serializable {
    /**
     * A fixed version id, so instances serialized earlier still deserialize as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so it reads 0 until set.
     */
    private long goodsItemId;
    private String goodsItemTitle;
    private String iconImageUrl;
    private String mainImageUrl;
    /**
     * Prices are kept as strings and are stored and returned exactly as set, with no parsing or
     * formatting.
     */
    private String nowPrice;
    private String originPrice;
    private String recommendInfo;
    private boolean collected;

    /**
     * True only when both the title and the main image URL are null or empty; the id, icon, prices
     * and recommendation are not checked. Example: a title of "" and a null main image give true,
     * while any non-empty title gives false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(goodsItemTitle) && TextUtils.isEmpty(mainImageUrl);
    }

    public long getGoodsItemId() {
        return goodsItemId;
    }

    public void setGoodsItemId(long goodsItemId) {
        this.goodsItemId = goodsItemId;
    }

    public String getGoodsItemTitle() {
        return goodsItemTitle;
    }

    public void setGoodsItemTitle(String goodsItemTitle) {
        this.goodsItemTitle = goodsItemTitle;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
