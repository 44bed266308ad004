package com.taobao.search.mmd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;
import com.taobao.search.mmd.datasource.bean.ShopStreetBean;
import com.taobao.search.mmd.datasource.bean.SimilarShopCellBean;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a tap on a result list's row goes.
 */
public final class JumpModule {

    public static final String TAB_SHOP = "shop";

    private static final String SHOP_URL = "http://shop.m.taobao.com/shop/shop_index.htm";

    private JumpModule() {
    }

    /**
     * The shop street row leads to the shops of the keyword: the result page again, in its shop
     * tab. The row is clickable only where the answer says so; the click is counted.
     */
    public static void shopStreetClickAndJump(Activity activity, ShopStreetBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        String keyword = activity instanceof MainSearchResultActivity
                ? ((MainSearchResultActivity) activity).getDatasource().getKeyword() : null;
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("rn", bean.rn);
        RainbowUTUtil.ctrlClicked("ShopStreet", args);
        activity.startActivity(new Intent(activity, MainSearchResultActivity.class)
                .putExtra("q", keyword).putExtra("tab", TAB_SHOP));
    }

    /**
     * A goods row opens the item: the answer's link, else the item's detail page. The click is
     * counted with its keyword, position and list style.
     */
    public static void auctionClickAndJump(Activity activity, int position, AuctionBaseBean bean, String keyword,
                                           ListStyle listStyle, WidgetViewHolder cell, CommonBaseDatasource datasource) {
        if (activity == null || bean == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("item_id", bean.itemId);
        args.put("pos", String.valueOf(position));
        args.put("list_style", listStyle.getValue());
        RainbowUTUtil.ctrlClicked("Auction", args);
        String url = !TextUtils.isEmpty(bean.h5Url) ? bean.h5Url
                : "http://m.intl.taobao.com/detail/detail.html?id=" + bean.itemId;
        Nav.from(activity).toUri(url);
    }

    /**
     * A goods row of a page that counts its own spm opens the item: the answer's link, else the
     * item's detail page, with the page's spm; the click is counted with the page's keyword.
     */
    public static void doBrowserDetail(AuctionBaseBean bean, Activity activity, CommonBaseDatasource datasource,
                                       com.taobao.android.searchbaseframe.util.ListStyle listStyle, String spm) {
        if (activity == null || bean == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", datasource == null ? null : datasource.getKeyword());
        args.put("item_id", bean.itemId);
        args.put("list_style", ListStyle.convertFromSFStyle(listStyle).getValue());
        RainbowUTUtil.ctrlClicked("Auction", args);
        String url = !TextUtils.isEmpty(bean.h5Url) ? bean.h5Url
                : "http://m.intl.taobao.com/detail/detail.html?id=" + bean.itemId;
        if (!TextUtils.isEmpty(spm)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("spm", spm).build().toString();
        }
        Nav.from(activity).toUri(url);
    }

    /**
     * A goods cell of mmd's list opens the item's page (its h5Url, else the detail link), with the
     * spm that the page tracks; the tap is recorded with the list's keyword and style.
     */
    public static <T extends AuctionBaseBean> void doBrowserDetail(T bean, Activity activity,
                                                                   com.taobao.search.mmd.datasource.SearchDatasource datasource,
                                                                   ListStyle listStyle, String spm) {
        if (activity == null || bean == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", datasource == null ? "" : datasource.getKeywordPath());
        args.put("item_id", bean.itemId);
        args.put("list_style", listStyle == null ? "" : listStyle.getValue());
        RainbowUTUtil.ctrlClicked("Auction", args);
        String url = !TextUtils.isEmpty(bean.h5Url) ? bean.h5Url
                : "http://m.intl.taobao.com/detail/detail.html?id=" + bean.itemId;
        Nav.from(activity).toUri(SearchUrlUtil.appendQueryParameter(url, "spm", spm));
    }

    /** The "more" of a goods row opens its similar and same goods page. */
    public static void similarSameAuctionClickAndJump(Activity activity, AuctionBaseBean bean, String keyword,
                                                      String from, String listStyle, View pic) {
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("item_id", bean.itemId);
        args.put("list_style", listStyle);
        RainbowUTUtil.ctrlClicked(from, args);
        Nav.from(activity).toUri(bean.similarSameUrl);
    }

    /**
     * "找同款" of a goods row: the result page again, searching the goods of the item's same style
     * (its keyword and the item as the same-style anchor).
     */
    public static void sameAuctionClickAndJump(Activity activity, AuctionBaseBean bean, String keyword, String from) {
        if (activity == null || bean == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("item_id", bean.itemId);
        RainbowUTUtil.ctrlClicked(from, args);
        activity.startActivity(new Intent(activity, MainSearchResultActivity.class).putExtra("q", keyword)
                .putExtra(CommonBaseDatasource.PARAM_SAME_STYLE_ITEM, bean.itemId));
    }

    /**
     * "找相似" of a goods row: the answer's similar link, else the result page again searching the
     * goods similar to the item.
     */
    public static void similarAuctionClickAndJump(Activity activity, AuctionBaseBean bean, String keyword, String from,
                                                  String listStyle) {
        if (activity == null || bean == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("item_id", bean.itemId);
        args.put("list_style", listStyle);
        RainbowUTUtil.ctrlClicked(from, args);
        if (!TextUtils.isEmpty(bean.similarUrl)) {
            Nav.from(activity).toUri(bean.similarUrl);
        } else {
            activity.startActivity(new Intent(activity, MainSearchResultActivity.class).putExtra("q", keyword)
                    .putExtra(CommonBaseDatasource.PARAM_SIMILAR_ITEM, bean.itemId));
        }
    }

    /**
     * The shop line of a goods row opens the seller's shop; the click is counted with its keyword,
     * item, position and spm.
     */
    public static void shopInfoClickAndJump(Activity activity, AuctionBaseBean bean, String keyword, String spm,
                                            int position) {
        if (activity == null || bean == null || TextUtils.isEmpty(bean.userId)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("item_id", bean.itemId);
        args.put("pos", String.valueOf(position));
        args.put("spm", spm);
        RainbowUTUtil.ctrlClicked("ShopInfo", args);
        Nav.from(activity).toUri(Uri.parse(SHOP_URL).buildUpon().appendQueryParameter("user_id", bean.userId)
                .appendQueryParameter("spm", spm).build().toString());
    }

    /**
     * A top bar's page button opens the result page again with the search's params and the
     * button's, telling it where it came from (the video timeline of the sort bar, ...).
     */
    public static void jumpDarkVideo(Activity activity, Map<String, String> params, String from, String itemId,
                                     String rn) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainSearchResultActivity.class);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        intent.putExtra("from", from);
        if (!TextUtils.isEmpty(itemId)) {
            intent.putExtra("item_id", itemId);
        }
        if (!TextUtils.isEmpty(rn)) {
            intent.putExtra("rn", rn);
        }
        activity.startActivity(intent);
    }

    /** A shop row opens the seller's shop; the click is counted with its keyword and position. */
    public static void shopClickAndJump(Activity activity, int position, ShopBean shop, String keyword) {
        if (activity == null || shop == null || TextUtils.isEmpty(shop.sellerId)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("seller_id", shop.sellerId);
        args.put("pos", String.valueOf(position));
        args.put("rn", shop.rn);
        RainbowUTUtil.ctrlClicked("Shop", args);
        Nav.from(activity).toUri(Uri.parse(SHOP_URL).buildUpon().appendQueryParameter("user_id", shop.sellerId)
                .build().toString());
    }

    /** An item picture of a shop row opens the item's detail page; the click is counted. */
    public static void shopAuctionClickJump(Activity activity, ShopAuctionBean auction, ShopBean shop, String keyword,
                                            CommonBaseDatasource datasource, int position) {
        if (activity == null || auction == null || TextUtils.isEmpty(auction.itemId)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("item_id", auction.itemId);
        args.put("seller_id", shop == null ? null : shop.sellerId);
        args.put("pos", String.valueOf(position));
        RainbowUTUtil.ctrlClicked("ShopAuction", args);
        Nav.from(activity).toUri("http://m.intl.taobao.com/detail/detail.html?id=" + auction.itemId);
    }

    /**
     * The similar-shops button opens the result page again in its shop tab, searching the shops
     * similar to the row's seller.
     */
    public static void similarShopButtonClickAndJump(Activity activity, ShopBean shop) {
        if (activity == null || shop == null) {
            return;
        }
        String keyword = activity instanceof MainSearchResultActivity
                ? ((MainSearchResultActivity) activity).getDatasource().getKeyword() : null;
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("seller_id", shop.sellerId);
        RainbowUTUtil.ctrlClicked("SimilarShop", args);
        activity.startActivity(new Intent(activity, MainSearchResultActivity.class).putExtra("q", keyword)
                .putExtra("tab", TAB_SHOP).putExtra(CommonBaseDatasource.PARAM_SIMILAR_SELLER, shop.sellerId));
    }

    /** A shop of the similar shops row opens that shop; the click is counted with its index. */
    public static void similarShopClickAndJump(Activity activity, SimilarShopCellBean.SimilarShopBean shop,
                                               SimilarShopCellBean cell, String keyword, int index) {
        if (activity == null || shop == null || TextUtils.isEmpty(shop.sellerId)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("seller_id", shop.sellerId);
        args.put("index", String.valueOf(index));
        args.put("rn", cell == null ? null : cell.rn);
        RainbowUTUtil.ctrlClicked("SimilarShopItem", args);
        Nav.from(activity).toUri(Uri.parse(SHOP_URL).buildUpon().appendQueryParameter("user_id", shop.sellerId)
                .build().toString());
    }
}
