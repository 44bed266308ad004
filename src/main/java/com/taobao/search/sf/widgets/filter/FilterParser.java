/*
 * Turns the "filterMod" extension module of a search result into a FilterBean. The module text
 * must be a JSON array, and FilterUnitListParser turns it into the bean list. Callers get null
 * instead of an exception when there is nothing to parse.
 */
package com.taobao.search.sf.widgets.filter;

import android.text.TextUtils;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.search.mmd.datasource.parser.FilterUnitListParser;

import org.json.JSONArray;

public class FilterParser {

    public static FilterBean parseFilterBean(BaseSearchResult baseSearchResult) {
        if (baseSearchResult != null) {
            String extModJson = baseSearchResult.getExtMod("filterMod");
            // Returns null for a null result, a missing or empty module, or text that is not a
            // valid JSON array; a parse failure is also logged.
            if (!TextUtils.isEmpty(extModJson)) {
                JSONArray jsonObject;
                try {
                    jsonObject = new JSONArray(extModJson);
                } catch (Throwable e) {
                    SearchLog.logE("FilterParser", "parseFilterBean: create json object error");
                    return null;
                }
                FilterBean filterBean = new FilterBean();
                filterBean.filterList = FilterUnitListParser.parseBeans(jsonObject);
                return filterBean;
            }
        }
        return null;
    }
}
