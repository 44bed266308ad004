package com.taobao.search.common.util;

import android.app.Activity;
import android.content.Intent;

import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.Map;

/**
 * Where a tap on a search page's hint goes, and where a search door's search opens.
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

    /** Opens the result page of the coupon search door's search, its params as the page's extras. */
    public static void openCouponResult(Map<String, String> params, Activity activity) {
        Intent intent = new Intent(activity, MainSearchResultActivity.class);
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        activity.startActivity(intent);
    }
}
