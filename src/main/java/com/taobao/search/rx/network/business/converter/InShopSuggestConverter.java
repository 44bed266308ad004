/*
 * Turns the suggestion answer into InShopSuggestBean rows, one for each non-empty array in
 * data.result. A missing data or result gives an empty list, never null.
 */
package com.taobao.search.rx.network.business.converter;

import com.taobao.search.inshopsearch.bean.InShopSuggestBean;
import com.taobao.search.rx.network.http.SearchRxHttpConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shop's suggestions of the suggestion API's answer: each row of the data's {@code result} is
 * a keyword and its count.
 */
public class InShopSuggestConverter extends SearchRxHttpConverter<ArrayList<InShopSuggestBean>> {

    @Override
    protected ArrayList<InShopSuggestBean> convertJson2Bean(JSONObject json) {
        ArrayList<InShopSuggestBean> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray result = data == null ? null : data.optJSONArray("result");
        if (result == null) {
            return list;
        }
        for (int i = 0; i < result.length(); i++) {
            // Entries that are not arrays, or are empty, are skipped and make no bean.
            JSONArray row = result.optJSONArray(i);
            if (row == null || row.length() == 0) {
                continue;
            }
            InShopSuggestBean bean = new InShopSuggestBean();
            bean.keyWord = row.optString(0);
            // A one-element row gives a null count. For example, ["shoes","120"] gives keyword
            // "shoes" and count "120", and ["shoes"] gives count null.
            bean.count = row.length() > 1 ? row.optString(1) : null;
            list.add(bean);
        }
        return list;
    }
}
