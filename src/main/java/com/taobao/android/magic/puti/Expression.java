package com.taobao.android.magic.puti;

import android.text.TextUtils;

/**
 * Reads a value out of bound data by a dotted path, e.g. "fields.items.0.title": each part is
 * resolved on the value of the part before it.
 */
public class Expression {

    public static Object getValue(Object data, String expression) {
        if (data == null || TextUtils.isEmpty(expression)) {
            return null;
        }
        Object value = data;
        for (String key : expression.split("\\.")) {
            value = ValueResolverFactory.getValue(value, key);
            if (value == null) {
                break;
            }
        }
        return value;
    }
}
