package com.taobao.search.mmd.util;

import java.util.HashMap;
import java.util.Map;

/** The parameters a search page was opened with, which its search sends ("wsearch" parameters). */
public class SearchContext {
    private final Map<String, String> mWsearchParams = new HashMap<>();

    public static SearchContext fromMap(Map<String, String> params) {
        SearchContext context = new SearchContext();
        if (params != null) {
            context.mWsearchParams.putAll(params);
        }
        return context;
    }

    public Map<String, String> getmWsearchParams() {
        return mWsearchParams;
    }

    public String getWsearchParam(String key) {
        return mWsearchParams.get(key);
    }
}
