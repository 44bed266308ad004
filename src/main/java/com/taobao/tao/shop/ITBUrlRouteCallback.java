package com.taobao.tao.shop;

/**
 * Gets the url that a matched shop link routes to, with the kind of page it opens.
 */
public interface ITBUrlRouteCallback {

    void handleUrlRoute(TBShopPageType shopPageType, String actualUrl);
}
