package com.order.pojo.search;

/** A recommended shop: its id, name and picture. */
public class RecommendShop {
    public String shopId;
    public String shopName;
    public String pictUrl;
}
