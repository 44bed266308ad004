/*
 * Stand-in for the UTDID SDK string helper (com.ta.utdid2.android.utils.StringUtils).
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
