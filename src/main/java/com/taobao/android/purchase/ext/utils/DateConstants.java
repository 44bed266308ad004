/*
 * Chinese date unit labels for year, month and day, plus earliest and latest date message
 * prefixes.
 */
package com.taobao.android.purchase.ext.utils;

public interface DateConstants {

    String YEAR = "年";
    String MONTH = "月";
    String DAY = "日";

    String DATE_BEGIN_CHECK_MSG = "选择日期不能早于";
    String DATE_END_CHECK_MSG = "选择日期不能晚于";

}
