package com.taobao.android.shop.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.util.NavUtil;

/**
 * Opens the shop's pages from its search navigator: the in-shop search door and the shop's
 * category page, each with the shop's ids and the bar's words.
 */
public class NavigatorHelper {

    /** the in-shop search door's link (the search part's door takes it) */
    public static final String SEARCH_DOOR_URL = "http://shop.store.example/goods/index.htm?gotoSearch=1";
    public static final String CATEGORY_URL = "http://shop.store.example/category/index.htm";

    /**
     * tips: the words shown in the bar, which the door shows as its hint; searchWord: what the
     * door searches when its box is left empty. The door has no theme of its own, so the
     * navigator's theme goes no further.
     */
    public static void gotoSearch(ShopHomePageActivity activity, String tips, String searchWord, NavigatorModel.NavTheme theme) {
        NavUtil.nav(activity, withShop(activity, SEARCH_DOOR_URL, tips, searchWord));
    }

    /** the category page takes the seller id as user_id, like the door's own category button */
    public static void gotoCategory(ShopHomePageActivity activity, String tips, String searchWord, NavigatorModel.NavTheme theme) {
        String url = withShop(activity, CATEGORY_URL, tips, searchWord);
        ShopRootModel.RootPayload root = activity.getRootPayload();
        if (root != null && !TextUtils.isEmpty(root.sellerId)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("user_id", root.sellerId).build().toString();
        }
        NavUtil.nav(activity, url);
    }

    private static String withShop(ShopHomePageActivity activity, String url, String tips, String searchWord) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        ShopRootModel.RootPayload root = activity.getRootPayload();
        if (root != null) {
            append(builder, "shopId", root.shopId);
            append(builder, "sellerId", root.sellerId);
        }
        append(builder, "searchTips", tips);
        append(builder, "searchWord", searchWord);
        return builder.build().toString();
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
