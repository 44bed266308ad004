/*
 * Turns the suggestion answer into SearchAssocItem rows from data.result. A second pass then
 * attaches each valid magic entry to the row its index names. A missing data or result gives an
 * empty list, never null.
 */
package com.taobao.search.rx.network.business.converter;

import com.taobao.search.rx.network.http.SearchRxHttpConverter;
import com.taobao.search.searchdoor.suggest.data.SearchAssocItem;
import com.taobao.search.searchdoor.suggest.data.SearchMagicData;
import com.taobao.search.searchdoor.suggest.data.SearchSuggestItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The suggestions of the suggestion API's answer: each row of the data's {@code result} is a
 * keyword (and its count); a {@code magic} entry adds its words to the row at its {@code index}
 * (1 the first row).
 */
public class SuggestConverter extends SearchRxHttpConverter<ArrayList<SearchSuggestItem>> {

    @Override
    protected ArrayList<SearchSuggestItem> convertJson2Bean(JSONObject json) {
        ArrayList<SearchSuggestItem> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray result = data == null ? null : data.optJSONArray("result");
        if (result == null) {
            return list;
        }
        // One suggestRn, or null when absent, is shared by every item of this answer.
        String suggestRn = data.optString("suggestRn", null);
        for (int i = 0; i < result.length(); i++) {
            // Entries that are not arrays, or are empty, are skipped.
            JSONArray row = result.optJSONArray(i);
            if (row == null || row.length() == 0) {
                continue;
            }
            // Only element 0 of the row is read; a count in element 1 is ignored here.
            SearchAssocItem item = new SearchAssocItem();
            item.keyword = row.optString(0);
            item.suggestRn = suggestRn;
            list.add(item);
        }
        // The magic pass runs after the list is built, so its index counts only kept rows. For
        // example, result [["a"],[],["b"]] gives list a, b, and index 2 attaches to "b".
        JSONArray magics = data.optJSONArray("magic");
        for (int i = 0; magics != null && i < magics.length(); i++) {
            JSONObject magic = magics.optJSONObject(i);
            // A null entry gets index 0, which the range check then drops.
            int index = magic == null ? 0 : magic.optInt("index");
            JSONArray content = magic == null ? null : magic.optJSONArray("content");
            // Indexes are 1-based. Index 0, a negative index, one past the list's size, or a
            // missing content array is skipped.
            if (index < 1 || index > list.size() || content == null) {
                continue;
            }
            // A later entry with the same index replaces an earlier one's magic on that row.
            SearchMagicData magicData = new SearchMagicData();
            magicData.index = index;
            magicData.type = magic.optString("type");
            magicData.content = new ArrayList<>();
            for (int j = 0; j < content.length(); j++) {
                magicData.content.add(content.optString(j));
            }
            ((SearchAssocItem) list.get(index - 1)).magic = magicData;
        }
        return list;
    }
}
