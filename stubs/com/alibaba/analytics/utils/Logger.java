// Stand-in for the analytics SDK's logger (com.alibaba.analytics.utils.Logger): a tag and its
// values, joined by spaces, to logcat.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, Object... values) {
        Log.d("Analytics", join(tag, values));
    }

    public static void e(String tag, Object... values) {
        Log.e("Analytics", join(tag, values));
    }

    private static String join(String tag, Object... values) {
        StringBuilder line = new StringBuilder(String.valueOf(tag));
        if (values != null) {
            for (Object value : values) {
                line.append(' ').append(value);
            }
        }
        return line.toString();
    }
}
