/*
 * Single blank check in which whitespace-only strings count as blank.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /** 空、空串或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
