/*
 * Parses a decimal int and returns 0 for null, empty or unparsable text, so "42" gives 42 and
 * "4.2" gives 0.
 */
package com.taobao.android.purchase.core.utils;

import android.text.TextUtils;

public class TypeConvertUtils {
    public static int string2int(String before) {
        int after = 0;

        if (!TextUtils.isEmpty(before)) {
            try {
                after = Integer.parseInt(before);
            } catch (Exception ex) {
                after = 0;
            }
        }

        return after;
    }
}
