/*
 * Builds each target as a URL string and funnels it through navigate2Url(Activity, String), which
 * drops a null activity or empty URL before handing it to Nav; the search results alone are
 * started directly by Intent. Query values added with Uri.Builder are percent-encoded, while the
 * shop and item links are joined by string concatenation and are not.
 */
package com.taobao.order.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.list.OrderCoreSearchResultActivity;
import com.taobao.order.list.OrderSearchResultActivity;
import com.taobao.tao.util.NavUrls;

import java.util.Map;

/** The pages that the order pages open: links, order detail, item, shop, rating and search results. */
public class NavigateHelper {

    /** The order detail link (bizOrderId, archive), which the order detail screen takes. */
    public static final String ORDER_DETAIL_URL = "http://tm.m.taobao.com/order/order_detail.htm";
    /** The rating page of an order (orderId, append). */
    public static final String RATE_URL = "http://h5.m.taobao.com/awp/mtb/rate.htm";

    /**
     * Exit point of the URL openers here: nothing happens without an activity or with an empty
     * URL.
     */
    public static void navigate2Url(Activity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            Nav.from(activity).toUri(url);
        }
    }

    /** Opens url with params added as its query. */
    public static void navigate2Url(Activity activity, String url, Map<String, String> params) {
        // A null activity is not checked here; the delegated call drops it after the URL is built.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            // Each entry is appended after any query url already has, and duplicate keys are kept
            // rather than replaced, e.g. "a?x=1" with {y:2} gives "a?x=1&y=2".
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        navigate2Url(activity, builder.build().toString());
    }

    public static void navigate2OrderDetail(Activity activity, String orderId, String archive) {
        // Without an order id no page opens, since the link needs bizOrderId.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Uri.Builder builder = Uri.parse(ORDER_DETAIL_URL).buildUpon().appendQueryParameter("bizOrderId", orderId);
        // archive is added only when set, e.g. order 123 with archive "true" gives
        // order_detail.htm?bizOrderId=123&archive=true.
        if (!TextUtils.isEmpty(archive)) {
            builder.appendQueryParameter("archive", archive);
        }
        navigate2Url(activity, builder.build().toString());
    }

    public static void navigate2ItemDetail(Activity activity, String itemId, String skuId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        String url = String.format(NavUrls.nav_urls_detail[3], itemId);
        // skuId is appended with a literal "&" and no encoding.
        if (!TextUtils.isEmpty(skuId)) {
            url += "&skuId=" + skuId;
        }
        navigate2Url(activity, url);
    }

    public static void navigate2ShopBySellerId(Activity activity, String sellerId) {
        if (!TextUtils.isEmpty(sellerId)) {
            navigate2Url(activity, NavUrls.nav_urls_shop[0] + "?user_id=" + sellerId);
        }
    }

    public static void navigate2ShopByShopId(Activity activity, String shopId) {
        if (!TextUtils.isEmpty(shopId)) {
            navigate2Url(activity, NavUrls.nav_urls_shop[0] + "?shop_id=" + shopId);
        }
    }

    public static void navigate2Rate(Activity activity, StorageComponent component, Map<String, String> params, boolean append) {
        // component must not be null, as its main order id is read unchecked; append is written as
        // "true" or "false", e.g. rate.htm?orderId=5&append=false, then the extra params follow.
        Uri.Builder builder = Uri.parse(RATE_URL).buildUpon()
                .appendQueryParameter("orderId", component.getMainOrderId())
                .appendQueryParameter("append", String.valueOf(append));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        navigate2Url(activity, builder.build().toString());
    }

    /** Opens the order search results of key. */
    public static void navigate2SearchResult(Activity activity, String key) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OrderSearchResultActivity.class);
        intent.putExtra(OrderCoreSearchResultActivity.SEARCH_KEY, key);
        activity.startActivity(intent);
    }
}
