/*
 * Formats the current time in 24-hour HH:mm:ss, e.g. 14:05:09, with a fresh formatter on each
 * call.
 */
package com.alipay.android.phone.inside.log.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class used for 日志时间格式化
 */
public class DateUtil {

    /**
     * 当前时间，格式 HH:mm:ss
     */
    public static String formatHms() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }
}
