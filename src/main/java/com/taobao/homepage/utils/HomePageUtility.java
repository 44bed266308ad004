package com.taobao.homepage.utils;

/**
 * Helpers of the home page's data.
 */
public class HomePageUtility {

    /** A flag of the page's data or settings: "true" (any case) or "1". */
    public static boolean toBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }
}
