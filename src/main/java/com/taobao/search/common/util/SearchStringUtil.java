package com.taobao.search.common.util;

import java.util.List;

/**
 * String helpers of the search pages.
 */
public class SearchStringUtil {

    /** The list's items joined by the separator, "" for a null or empty list. */
    public static String list2Str(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            boolean first = true;
            for (String item : list) {
                if (!first) {
                    builder.append(separator);
                }
                first = false;
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
