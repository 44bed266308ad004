package com.taobao.android.magic.puti;

import android.text.TextUtils;

/**
 * Reads a value out of bound data by a dotted path, e.g. "$fields.items.0.title" (the leading "$"
 * or "${...}" marks a data path): each part is
 * resolved on the value of the part before it.
 */
public class Expression {

    public static Object getValue(Object data, String expression) {
        if (data == null || TextUtils.isEmpty(expression)) {
            return null;
        }
        String path = expression;
        if (path.startsWith("${") && path.endsWith("}")) {
            path = path.substring(2, path.length() - 1);
        } else if (path.startsWith("$")) {
            path = path.substring(1);
        }
        Object value = data;
        for (String key : path.split("\\.")) {
            value = ValueResolverFactory.getValue(value, key);
            if (value == null) {
                break;
            }
        }
        return value;
    }
}
