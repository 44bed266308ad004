package com.taobao.search.mmd.datasource.parser.topbar;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;
import com.taobao.search.mmd.datasource.parser.ShopItemParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the JSON of a new-look shop row ("nt_shop_new") into a ShopNewBean: the shop row's fields,
 * its "shopId" and its "shopTagInfo" tags.
 */
public class ShopNewItemParser {

    /** Null input gives null. */
    public static ShopNewBean parseBean(JSONObject object, Map<String, SearchDomBean> domBeanMap) {
        if (object == null) {
            return null;
        }
        ShopNewBean shop = ShopItemParser.fill(new ShopNewBean(), object);
        shop.shopId = object.optString("shopId");
        shop.shopTagInfo = new ArrayList<>();
        JSONArray tags = object.optJSONArray("shopTagInfo");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            if (tag != null) {
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = tag.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, tag.optString(key));
                }
                shop.shopTagInfo.add(values);
            }
        }
        return shop;
    }
}
