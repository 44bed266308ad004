/*
 * Turns a shop row's JSON into a ShopBean, including the list of small cells under it. parse makes
 * a new ShopBean. fill is the shared step, and it is public so that the parsers of other shop row
 * kinds can fill their own ShopBean subclass before they read extra keys. Each entry of "auctions"
 * goes through parseAuction, which picks the cell bean by its "type" text and falls back to a
 * plain item for any other or missing type. The icon lists and auctions are always set to new
 * lists, which are empty rather than null when the key is missing.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.SearchVideoBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionVideoBean;
import com.taobao.search.mmd.datasource.bean.ShopAuctionWindowBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the JSON of a shop row ("nt_shop") into a ShopBean; each of its "auctions" is an item, a
 * video ("type": "video") or a shop window ("type": "window").
 */
public class ShopItemParser {

    /**
     * These values are compared with each auction's "type". Any other value, "" included, is read
     * as an ordinary item.
     */
    public static final String AUCTION_TYPE_VIDEO = "video";
    public static final String AUCTION_TYPE_WINDOW = "window";

    /** Null input gives null; absent strings read as "". */
    public static ShopBean parse(JSONObject object, Map<String, SearchDomBean> domBeanMap) {
        if (object == null) {
            return null;
        }
        return fill(new ShopBean(), object);
    }

    /** Reads the shop row's fields of the JSON into the given bean (a ShopBean or a kind of it). */
    public static <T extends ShopBean> T fill(T shop, JSONObject object) {
        shop.sellerId = object.optString("sellerId");
        shop.title = object.optString("title");
        shop.logo = object.optString("logo");
        shop.sold = object.optString("sold");
        shop.auctionCount = object.optString("auctionCount");
        shop.hasSimilar = object.optString("hasSimilar");
        // userType falls back to 0 when it is missing or not a number.
        shop.userType = object.optInt("userType");
        shop.score = object.optString("score");
        shop.titleIconList = parseStrings(object.optJSONArray("titleIconList"));
        shop.listIconArray = parseStrings(object.optJSONArray("listIconArray"));
        shop.waterfallIconArray = parseStrings(object.optJSONArray("waterfallIconArray"));
        JSONObject dyn = object.optJSONObject("dynDescription");
        // dynDescription stays unset when the key is missing, so callers see the bean's initial
        // value rather than an empty description.
        if (dyn != null) {
            shop.dynDescription = new ShopBean.ShopDynDescription();
            shop.dynDescription.text = dyn.optString("text");
            shop.dynDescription.url = dyn.optString("url");
        }
        JSONArray auctions = object.optJSONArray("auctions");
        shop.auctions = new ArrayList<>();
        // Entries that are not objects are skipped, so auctions can be shorter than the JSON
        // array. The order of the entries is kept.
        for (int i = 0; auctions != null && i < auctions.length(); i++) {
            JSONObject auction = auctions.optJSONObject(i);
            if (auction != null) {
                shop.auctions.add(parseAuction(auction));
            }
        }
        return shop;
    }

    /**
     * Builds the bean for the auction's type, then sets picUrl, which every kind shares. For
     * example, {"type":"window","title":"t"} gives a ShopAuctionWindowBean with title "t" and
     * picUrl "".
     */
    private static ShopAuctionBaseBean parseAuction(JSONObject auction) {
        ShopAuctionBaseBean bean;
        String type = auction.optString("type");
        if (AUCTION_TYPE_VIDEO.equals(type)) {
            ShopAuctionVideoBean videoAuction = new ShopAuctionVideoBean();
            JSONObject video = auction.optJSONObject("video");
            // A video auction without a "video" object still becomes a ShopAuctionVideoBean, just
            // with no video set.
            if (video != null) {
                videoAuction.video = new SearchVideoBean();
                videoAuction.video.videoUrl = video.optString("videoUrl");
                videoAuction.video.userId = video.optString("userId");
                videoAuction.video.interactId = video.optString("interactId");
                videoAuction.video.videoId = video.optString("videoId");
            }
            bean = videoAuction;
        } else if (AUCTION_TYPE_WINDOW.equals(type)) {
            ShopAuctionWindowBean window = new ShopAuctionWindowBean();
            window.title = auction.optString("title");
            window.subtitle = auction.optString("subtitle");
            window.url = auction.optString("url");
            bean = window;
        } else {
            ShopAuctionBean item = new ShopAuctionBean();
            item.itemId = auction.optString("itemId");
            item.price = auction.optString("price");
            // hasVideo is read as an int flag, and it is 0 when missing.
            item.hasVideo = auction.optInt("hasVideo");
            bean = item;
        }
        bean.picUrl = auction.optString("picUrl");
        return bean;
    }

    /**
     * Keeps every element, empty strings included, as its optString text. A missing array gives an
     * empty list, never null.
     */
    private static List<String> parseStrings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }
}
