package com.taobao.tao.shop;

/**
 * Whether the router took a url: a matched url is routed through the callback, and its
 * navigation stops.
 */
public class TBShopRouterResult {

    public static final TBShopRouterResult NOT_MATCH = new TBShopRouterResult(false);

    public final boolean urlMatched;

    public TBShopRouterResult(boolean urlMatched) {
        this.urlMatched = urlMatched;
    }
}
