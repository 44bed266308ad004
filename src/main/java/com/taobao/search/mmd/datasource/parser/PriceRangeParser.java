package com.taobao.search.mmd.datasource.parser;

/**
 * Number texts of the search lists.
 */
public class PriceRangeParser {

    /**
     * A count as the lists show it: below ten thousand as it is, above in 万 with one decimal
     * ("12345" gives "1.2万", "30000" gives "3万"); a text that is no number gives "".
     */
    public static String formatRangeNum(String num) {
        long count;
        try {
            count = Long.parseLong(num.trim());
        } catch (RuntimeException e) {
            return "";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }
}
