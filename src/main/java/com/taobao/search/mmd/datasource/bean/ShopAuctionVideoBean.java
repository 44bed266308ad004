package com.taobao.search.mmd.datasource.bean;

/**
 * A video of a shop row: its cover picture and the video.
 */
public class ShopAuctionVideoBean extends ShopAuctionBaseBean {
    public SearchVideoBean video;
}
