/*
 * Holds the homepage route base that NavBizUtil adds query ids to, and opens URLs through the Nav
 * router from a Context or a View.
 */
package com.taobao.android.shop.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;

/**
 * @descrption 与Nav相关的工具类
 */
public class NavUtil {

    public static String getHomePageRouteUrl() {
        return "http://shop.m.taobao.com/shophomepage/index.htm";
    }

    /**
     * A null context or an empty URL is ignored, not reported.
     */
    public static void nav(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Nav.from(context).toUri(url);
        }
    }

    public static void nav(View view, String url) {
        if (view != null) {
            Context context = view.getContext();
            // Only the context comes from the view; the URL is checked in the Context overload.
            nav(context, url);
        }
    }
}
