package com.taobao.search.mmd.datasource.bean;

/**
 * One picture of a shop row: an item (ShopAuctionBean), a video (ShopAuctionVideoBean) or a shop
 * window (ShopAuctionWindowBean).
 */
public class ShopAuctionBaseBean {
    public String picUrl;
    /** Whether its display was counted. */
    public boolean isTracked;
}
