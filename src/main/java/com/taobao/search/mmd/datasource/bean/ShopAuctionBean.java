package com.taobao.search.mmd.datasource.bean;

/**
 * An item of a shop row: its picture, price and id, and whether it has a video (1).
 */
public class ShopAuctionBean extends ShopAuctionBaseBean {
    public String itemId;
    public String price;
    public int hasVideo;
}
