package com.taobao.search.common.util;

/** Steps worth seeing when a search page breaks, written to the search log. */
public class ErrorLogUtil {

    public static void log(String tag, String msg) {
        SearchLog.Logd(tag, msg);
    }

    /** A step that failed, written as an error. */
    public static void logError(String tag, String msg) {
        SearchLog.Loge(tag, msg);
    }
}
