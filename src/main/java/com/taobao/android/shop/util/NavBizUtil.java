/*
 * Builds the shop homepage URL from ids carried in an intent and opens it through NavUtil. The
 * route base comes from NavUtil and the ids from the intent extras. Any missing piece stops the
 * navigation without an error.
 */
package com.taobao.android.shop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * @descrption Nav相关的统一业务方法
 */

public class NavBizUtil {

    /**
     * 跳转到Homepage
     * 
     * @param context
     * @param intent
     */
    public static void navToHomePage(Context context, Intent intent) {
        // do/while(false) acts as a block that break can leave early.
        do {
            if (intent == null) {
                break;
            }
            String url = getHomePageUrl(intent);
            if (TextUtils.isEmpty(url)) {
                break;
            }

            NavUtil.nav(context, url);
        } while (false);
    }

    /**
     * 获取Homepage的url
     * 
     * @param intent
     * @return
     */
    private static String getHomePageUrl(Intent intent) {
        String sRet = null;

        do {
            String routeUrl = NavUtil.getHomePageRouteUrl();
            if (TextUtils.isEmpty(routeUrl)) {
                break;
            }

            String shopId = BaseUtil.getStringValueFromIntent(intent,
                    BroadcastConstants.INTENT_KEY_SHOP_ID);
            String homePageId = BaseUtil.getStringValueFromIntent(intent,
                    BroadcastConstants.INTENT_KEY_HOMEPAGE_ID);
            // Both ids are required; if either extra is absent or empty, null is returned and no
            // navigation happens.
            if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(homePageId)) {
                break;
            }

            Uri.Builder builder = Uri.parse(routeUrl).buildUpon();
            if (builder == null) {
                break;
            }

            // For example, shopId "12" and homePageId "34" give the route URL followed by
            // "?shopId=12&homePageId=34"; Uri.Builder encodes the values.
            builder.appendQueryParameter("shopId", shopId);
            builder.appendQueryParameter("homePageId", homePageId);
            Uri uri = builder.build();
            sRet = uri.toString();
        } while (false);

        return sRet;
    }
}
