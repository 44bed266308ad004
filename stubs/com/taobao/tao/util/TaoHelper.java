/*
 * Stand-in for the maker's base library (com.taobao.tao.util.TaoHelper): the app's TTID, the
 * channel name that the application puts into the taffy environment, and the price format of
 * the lists (two decimals).
 */
package com.taobao.tao.util;

import com.alibaba.taffy.core.config.Environment;

public class TaoHelper {

    public static String getTTID() {
        return Environment.getInstance().getChannelName();
    }

    public static String formatPriceStr(String price) {
        try {
            return new java.math.BigDecimal(price.trim()).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }
}
