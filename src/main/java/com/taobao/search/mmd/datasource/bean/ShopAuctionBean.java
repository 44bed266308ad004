package com.taobao.search.mmd.datasource.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * An item of a shop row: its picture, price and id, whether it has a video (1), and its tracking
 * values (its page and place in the list).
 */
public class ShopAuctionBean extends ShopAuctionBaseBean {
    public String itemId;
    public String price;
    public int hasVideo;
    public Map<String, String> utLogMap = new HashMap<>();
}
