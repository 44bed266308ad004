package com.taobao.tao.util;

/**
 * Links that pages hand to Nav. Each array holds one page's link forms; a form with %s takes the
 * id through String.format.
 */
public class NavUrls {

    /** Item detail: the detail page filter opens item.htm?id= links natively. */
    public static final String[] nav_urls_detail = {
            "http://item.taobao.com/item.htm",
            "http://detail.m.tmall.com/item.htm",
            "http://a.m.taobao.com/i",
            "http://item.taobao.com/item.htm?id=%s"};

    /** Shop home; callers add sellerId or shop id as query parameters. */
    public static final String[] nav_urls_shop = {
            "http://shop.m.taobao.com/shop/shop_index.htm"};

    /** Order list; callers add OrderListType. */
    public static final String[] NAV_URL_ORDER_LIST = {
            "http://tm.m.taobao.com/list.htm"};
}
