/*
 * Builds a similar shops cell from its title and its "similarShops" array. Each object entry
 * becomes a SimilarShopBean with its seller id, shop name and shop image.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.mmd.datasource.bean.SimilarShopCellBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the JSON of a similar shops row ("nt_similarShop") into a SimilarShopCellBean.
 */
public class SimilarShopParser {

    /** Null input gives null; absent strings read as "". */
    public static SimilarShopCellBean parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        SimilarShopCellBean cell = new SimilarShopCellBean();
        cell.title = object.optString("title");
        // The list is always created, so a missing or empty array gives an empty list. Entries
        // that are not objects are skipped and leave no gap.
        cell.similarShops = new ArrayList<>();
        JSONArray shops = object.optJSONArray("similarShops");
        for (int i = 0; shops != null && i < shops.length(); i++) {
            JSONObject shop = shops.optJSONObject(i);
            if (shop != null) {
                SimilarShopCellBean.SimilarShopBean bean = new SimilarShopCellBean.SimilarShopBean();
                bean.sellerId = shop.optString("sellerId");
                bean.shopName = shop.optString("shopName");
                bean.shopImage = shop.optString("shopImage");
                cell.similarShops.add(bean);
            }
        }
        return cell;
    }
}
