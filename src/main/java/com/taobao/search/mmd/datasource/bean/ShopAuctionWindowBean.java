package com.taobao.search.mmd.datasource.bean;

/**
 * A shop window of a shop row: its picture, title, subtitle and the page that a tap opens.
 */
public class ShopAuctionWindowBean extends ShopAuctionBaseBean {
    public String title;
    public String subtitle;
    public String url;
}
