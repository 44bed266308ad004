package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

/** A shop's mini app as its link names it: the "shopId" query parameter. */
public class ShopUtils {
    public static boolean isShopUrl(String url) {
        return !TextUtils.isEmpty(getShopId(url));
    }

    /** The link's "shopId", null without one. */
    public static String getShopId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter("shopId") : null;
    }
}
