package com.taobao.tao.shop;

/**
 * The kind of page that a routed shop link opens.
 */
public enum TBShopPageType {
    /** a shop's home page */
    SHOP_PAGE_SHOP,
    /** another native page of a rule set */
    SHOP_PAGE_NATIVE,
    /** a page that opens in the browser only */
    SHOP_PAGE_H5,
    /** the supermarket's page */
    SHOP_PAGE_SUPERMARKET,
    /** the old supermarket page, a browser page */
    SHOP_PAGE_SUPERMARKET_OLD
}
