package com.taobao.search.sf.util;

import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.List;
import java.util.Map;

/**
 * Exposure tracking of the result list: each goods row and each shop row's tags, as the list shows
 * them, go to analytics with the search's keyword and tab and the answer's request id.
 */
public class ExposeTrackUtil {
    private static final String PAGE = "Page_SearchItemList";

    public static void trackItemExpose(AuctionBaseBean auction, CommonBaseDatasource datasource, int index) {
        UTHitBuilders.UTCustomHitBuilder hit = newHit("ItemExpose", datasource, auction.rn);
        hit.setProperty("item_id", auction.itemId);
        hit.setProperty("index", String.valueOf(index));
        send(hit.build());
    }

    public static void trackShopTagExpose(int pageNo, int pagePos, ShopNewBean shop, CommonBaseDatasource datasource) {
        UTHitBuilders.UTCustomHitBuilder hit = newHit("ShopTagExpose", datasource, shop.rn);
        hit.setProperty("shop_id", shop.shopId);
        hit.setProperty("srp_seq", String.valueOf(pageNo));
        hit.setProperty("srp_pos", String.valueOf(pagePos));
        StringBuilder tags = new StringBuilder();
        appendTags(shop.shopTagInfo, tags);
        appendTags(shop.clickTags, tags);
        hit.setProperty("tags", tags.toString());
        send(hit.build());
    }

    /** The new-look row's tags and the 2019 row's tags to tap, by their texts. */
    private static void appendTags(List<Map<String, String>> shopTags, StringBuilder tags) {
        if (shopTags != null) {
            for (Map<String, String> tag : shopTags) {
                if (tags.length() > 0) {
                    tags.append(',');
                }
                tags.append(tag.get("text"));
            }
        }
    }

    /** The business an mmd list's exposure belongs to: a shop's goods or the main search. */
    public static String getBusinessValue(com.taobao.search.mmd.datasource.SearchDatasource datasource) {
        return datasource != null && datasource.isInShopMode() ? "inshop" : "mainsearch";
    }

    private static UTHitBuilders.UTCustomHitBuilder newHit(String event, CommonBaseDatasource datasource, String rn) {
        UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(event);
        hit.setEventPage(PAGE);
        hit.setProperty("keyword", datasource.getKeyword());
        hit.setProperty("tab", datasource.getTab());
        hit.setProperty("rn", rn);
        return hit;
    }

    private static void send(Map<String, String> hit) {
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
