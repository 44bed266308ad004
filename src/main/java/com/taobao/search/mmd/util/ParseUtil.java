package com.taobao.search.mmd.util;

import com.taobao.search.common.util.SearchLog;

/**
 * The search module's lenient parsing: the search frame's, and a parse that logs its failure.
 */
public class ParseUtil extends com.taobao.android.searchbaseframe.util.ParseUtil {

    /** The number, or the fallback with the message logged under the tag when the value is none. */
    public static int parseInt(String value, int fallback, String tag, String message) {
        int parsed = parseInt(value, Integer.MIN_VALUE);
        if (parsed == Integer.MIN_VALUE) {
            SearchLog.Loge(tag, message);
            return fallback;
        }
        return parsed;
    }
}
