package com.taobao.search.sf.widgets.list.listcell.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What the shop rows count of a click: the shop, the tag, the search and where the row stands.
 */
public final class ShopDataUtil {

    private ShopDataUtil() {
    }

    /** The fields of a shop tag click's log. */
    public static Map<String, String> buildLogMap(String shopId, String sellerId, String shopTitle, String ecLabel,
                                                  String query, int pageNum, int pagePos, String rn) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("sellerId", sellerId);
        map.put("shopTitle", shopTitle);
        map.put("ecLabel", ecLabel);
        map.put("q", query);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pagePos", String.valueOf(pagePos));
        map.put("rn", rn);
        return map;
    }

    /** The name of a shop tag click on the given page. */
    public static String getClickArg1(String pageName) {
        return pageName + "_Button-ShopTag";
    }
}
