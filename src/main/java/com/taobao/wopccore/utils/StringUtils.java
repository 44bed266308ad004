package com.taobao.wopccore.utils;

/** Null-safe conversions of the open-platform SDK's config values. */
public class StringUtils {
    public static String obj2String(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static boolean obj2Boolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(String.valueOf(value).trim());
    }
}
