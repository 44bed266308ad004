package com.taobao.search.sf.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.searchbaseframe.net.ResultError;
import com.taobao.search.sf.datasource.CommonSearchResult;

/**
 * The app monitor's alarm of the result pages' first answer, by the page's business type (1 main
 * search, 2 coupon, 3 in-shop): a success, or a failure with the answer's error (an answer without
 * one had no list).
 */
public class SFSearchAppMonitor {
    public static final String MODULE = "tbsearch";
    public static final String POINT_SRP = "srp";

    public static void commitSuccess(int businessType) {
        AppMonitor.Alarm.commitSuccess(MODULE, POINT_SRP, String.valueOf(businessType));
    }

    public static void commitMMDFail(int businessType, CommonSearchResult result) {
        ResultError error = result == null ? null : result.getError();
        AppMonitor.Alarm.commitFail(MODULE, POINT_SRP, String.valueOf(businessType),
                error == null ? "empty" : String.valueOf(error.getErrorCode()),
                error == null ? "no list result" : error.toString());
    }
}
