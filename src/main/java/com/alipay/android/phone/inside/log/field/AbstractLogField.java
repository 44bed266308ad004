/*
 * Base for log entries: each subclass builds its line in format, using the helpers below to join
 * fields.
 */
package com.alipay.android.phone.inside.log.field;

import android.text.TextUtils;

/**
 * Class used for 日志指标的基类：把各字段拼成一行
 */
public abstract class AbstractLogField {

    public abstract String format();

    /**
     * 各字段以逗号分隔，空字段写成 "-"
     */
    protected String format(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Empty or null fields become a dash; for example (a, empty, null) gives a,-,-.
            sb.append(TextUtils.isEmpty(fields[i]) ? "-" : fields[i]);
        }
        return sb.toString();
    }

    /**
     * 多条信息以 "^" 连接
     */
    protected String formatMessage(String... message) {
        // Null or no messages give a dash, and (x, y) gives x^y.
        if (message == null || message.length == 0) {
            return "-";
        }
        return TextUtils.join("^", message);
    }
}
