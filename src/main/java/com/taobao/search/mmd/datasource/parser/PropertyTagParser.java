package com.taobao.search.mmd.datasource.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads a goods item's property tags (its "propertyTags" texts); none gives an empty list. */
public class PropertyTagParser {

    public static List<String> parse(JSONObject item) {
        List<String> tags = new ArrayList<>();
        JSONArray array = item.optJSONArray("propertyTags");
        for (int i = 0; array != null && i < array.length(); i++) {
            String tag = array.optString(i);
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
