/*
 * Stand-in for the Weex SDK's value helpers (com.taobao.weex.utils.WXUtils): reading a JSON value
 * as a number or a flag, with a default.
 */
package com.taobao.weex.utils;

public class WXUtils {

    public static Integer getInteger(Object value, Integer defValue) {
        if (value == null) {
            return defValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static Boolean getBoolean(Object value, Boolean defValue) {
        if (value == null) {
            return defValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return defValue;
    }
}
