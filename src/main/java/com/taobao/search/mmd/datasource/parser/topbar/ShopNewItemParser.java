/*
 * Builds a ShopNewBean in two steps. ShopItemParser.fill first reads the fields shared with the
 * plain shop row, and then this method reads the keys that only the new-look row has. Tag arrays
 * become lists of string maps, one map per object entry. summaryTips keeps every text, empty ones
 * included. All three lists are new and empty, rather than null, when their keys are missing.
 */
package com.taobao.search.mmd.datasource.parser.topbar;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;
import com.taobao.search.mmd.datasource.parser.ShopItemParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the JSON of a new-look shop row ("nt_shop_new") into a ShopNewBean: the shop row's fields,
 * its "shopId" and its "shopTagInfo" tags, and the 2019 row's "clickTags", highlighted line,
 * "summaryTips" and similar shops link.
 */
public class ShopNewItemParser {

    /** Null input gives null. */
    public static ShopNewBean parseBean(JSONObject object, Map<String, SearchDomBean> domBeanMap) {
        if (object == null) {
            return null;
        }
        // fill reads the base shop fields into this subclass instance, so the result carries both
        // the plain shop row's fields and the new-look row's fields.
        ShopNewBean shop = ShopItemParser.fill(new ShopNewBean(), object);
        shop.shopId = object.optString("shopId");
        shop.shopTagInfo = parseTags(object.optJSONArray("shopTagInfo"));
        shop.clickTags = parseTags(object.optJSONArray("clickTags"));
        shop.hightlightTag = object.optString("hightlightTag");
        shop.hightlightTagColor = object.optString("hightlightTagColor");
        shop.summaryTips = new ArrayList<>();
        JSONArray tips = object.optJSONArray("summaryTips");
        for (int i = 0; tips != null && i < tips.length(); i++) {
            shop.summaryTips.add(tips.optString(i));
        }
        shop.similarTagUrl = object.optString("similarTagUrl");
        shop.similarTagText = object.optString("similarTagText");
        return shop;
    }

    /**
     * Copies each object entry's keys into a new HashMap, with the values as strings:
     * {"text":"a","n":3} gives {text=a, n=3}. Entries that are not objects are skipped, and key
     * order is not kept.
     */
    private static List<Map<String, String>> parseTags(JSONArray tags) {
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            if (tag != null) {
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = tag.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, tag.optString(key));
                }
                result.add(values);
            }
        }
        return result;
    }
}
