package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Reads a goods item's icons (picture addresses) into its lists: those before its title
 * ("titleIconList"), of its list and waterfall cells ("listIconArray", "waterfallIconArray") and of
 * its video ("videoIconList"). The answer's named icons (SearchDomBean) hold nothing more to add.
 */
public class DynamicIconParser {

    public static void parseAndFillIconList(JSONObject item, List<String> titleIconList, List<String> listIconArray,
                                            List<String> waterfallIconArray, List<String> videoIconList,
                                            Map<String, SearchDomBean> domBeanMap) {
        fill(item.optJSONArray("titleIconList"), titleIconList);
        fill(item.optJSONArray("listIconArray"), listIconArray);
        fill(item.optJSONArray("waterfallIconArray"), waterfallIconArray);
        fill(item.optJSONArray("videoIconList"), videoIconList);
    }

    private static void fill(JSONArray array, List<String> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            String icon = array.optString(i);
            if (!icon.isEmpty()) {
                out.add(icon);
            }
        }
    }
}
