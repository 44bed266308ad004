package com.taobao.tao.shop.rule.data;

/**
 * Whether a shop supports the new shop page, as the gateway said at cacheTime.
 */
public class ShopCacheResult {

    public String sellerId;

    public String shopId;

    public String supportWeexShop;

    public long cacheTime;
}
