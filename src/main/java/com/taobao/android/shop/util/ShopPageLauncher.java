package com.taobao.android.shop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the shop home page again for the shop and home page that a refresh broadcast names.
 */
public class ShopPageLauncher {

    public static void relaunch(Context context, Intent intent) {
        String shopId = BaseUtil.getStringValueFromIntent(intent, BroadcastConstants.INTENT_KEY_SHOP_ID);
        String homePageId = BaseUtil.getStringValueFromIntent(intent, BroadcastConstants.INTENT_KEY_HOMEPAGE_ID);
        Uri.Builder builder = Uri.parse(NavUtil.getHomePageRouteUrl()).buildUpon();
        if (!TextUtils.isEmpty(shopId)) {
            builder.appendQueryParameter(BroadcastConstants.INTENT_KEY_SHOP_ID, shopId);
        }
        if (!TextUtils.isEmpty(homePageId)) {
            builder.appendQueryParameter(BroadcastConstants.INTENT_KEY_HOMEPAGE_ID, homePageId);
        }
        NavUtil.nav(context, builder.build().toString());
    }
}
