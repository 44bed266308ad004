package com.taobao.search.common.util;

/**
 * The search module's unit conversions: the search frame's.
 */
public class DimensionUtil extends SearchDensityUtil {

    public static int dp2px(int dp) {
        return dip2px(dp);
    }
}
