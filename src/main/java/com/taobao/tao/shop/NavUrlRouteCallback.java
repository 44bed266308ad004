/*
 * Opens a routed URL through Nav from the shared application context, adding the hybrid UI
 * category only for the old supermarket page type.
 */
package com.taobao.tao.shop;

import com.taobao.android.nav.Nav;
import com.taobao.tao.shop.rule.ShopRuleInit;

public class NavUrlRouteCallback implements ITBUrlRouteCallback {

    @Override
    public void handleUrlRoute(TBShopPageType shopPageType, String actualUrl) {
        switch(shopPageType) {
            case SHOP_PAGE_SUPERMARKET_OLD:
                Nav.from(ShopRuleInit.sApplication)
                    .withCategory("com.taobao.intent.category.HYBRID_UI")
                    .toUri(actualUrl);
                break;
            // Any other page type opens the URL with no category.
            default:
                Nav.from(ShopRuleInit.sApplication)
                    .toUri(actualUrl);
        }

    }

}
