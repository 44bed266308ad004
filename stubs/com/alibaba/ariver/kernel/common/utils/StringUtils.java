// Stand-in for the mini app engine's string helper (com.alibaba.ariver.kernel.common.utils.StringUtils); called members only.
package com.alibaba.ariver.kernel.common.utils;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
