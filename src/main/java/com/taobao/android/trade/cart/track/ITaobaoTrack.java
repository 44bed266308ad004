package com.taobao.android.trade.cart.track;

/**
 * Holds a click-track page name and an event-track page name for each cart kind: regular, Tmall
 * market and cross-store. The trackers pick one pair in their constructors.
 */
public interface ITaobaoTrack {

    String CLICK_TRACK_CART_PAGE_NAME            = "ShoppingCart";
    String EVENT_TRACK_CART_PAGE_NAME            = "Page_ShoppingCart";
    String CLICK_TRACK_MARKET_PAGE_NAME          = "MarketCart";
    String EVENT_TRACK_MARKET_PAGE_NAME          = "Page_MarketCart";
    String CLICK_TRACK_CROSS_STORE_PAGE_NAME     = "CrossShopCart";
    String EVENT_TRACK_CROSS_STORE_PAGE_NAME     = "Page_CrossShopCart";

}
