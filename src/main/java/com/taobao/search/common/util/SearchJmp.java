package com.taobao.search.common.util;

import android.app.Activity;

import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.Map;

/**
 * Where a tap on a search page's hint goes.
 */
public final class SearchJmp {

    private SearchJmp() {
    }

    /** Searches the page's datasource again with the given params over its own. */
    public static void reSearch(Map<String, String> params, Activity activity, CommonBaseDatasource datasource) {
        if (datasource == null || params == null) {
            return;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            datasource.setParam(param.getKey(), param.getValue());
        }
        datasource.doNewSearch();
    }
}
