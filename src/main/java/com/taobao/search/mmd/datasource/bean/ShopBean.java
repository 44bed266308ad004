package com.taobao.search.mmd.datasource.bean;

import java.util.List;

/**
 * The shop row of a result list ("nt_shop"): the shop's logo, title, seller, sales, credit, icons,
 * up to three of its items (ShopAuctionBaseBean) and its latest news line.
 */
public class ShopBean extends SearchListBaseBean {
    public String sellerId;
    public String title;
    public String logo;
    public String sold;
    public String auctionCount;
    /** "true" when the shop has similar shops. */
    public String hasSimilar;
    /** 1 is a Tmall store; 0 a seller with a credit score. */
    public int userType;
    public String score;
    public List<String> titleIconList;
    public List<String> listIconArray;
    public List<String> waterfallIconArray;
    public List<ShopAuctionBaseBean> auctions;
    public ShopDynDescription dynDescription;

    /** The shop's latest news: its text and the page that a tap opens. */
    public static class ShopDynDescription {
        public String text;
        public String url;
    }
}
