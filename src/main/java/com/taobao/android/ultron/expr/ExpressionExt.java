/*
 * Walks the path one dot-separated key at a time, starting from data. An object step takes a
 * field, and an array step takes the element at a numeric index. The walk returns null at the
 * first step that finds nothing.
 */
package com.taobao.android.ultron.expr;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 奥创数据表达式：形如 "${fields.title}" 的字符串取数据中该路径的值（数组用下标，如 "${items.0.id}"）；
 * 不是表达式的字符串原样返回，路径不存在时为null
 */
public class ExpressionExt {

    public static Object evaluate(JSONObject data, String expression) {
        if (expression == null) {
            return null;
        }
        String expr = expression.trim();
        if (!expr.startsWith("${") || !expr.endsWith("}")) {
            // Only the check uses the trimmed text, so a non-expression comes back with its
            // spaces, while " ${a} " still counts as an expression.
            return expression;
        }
        Object current = data;
        // Example: "${items.1.id}" splits into items, 1, id. If items holds one element, index 1
        // is out of range and the result is null.
        for (String key : expr.substring(2, expr.length() - 1).trim().split("\\.")) {
            if (current instanceof JSONObject) {
                current = ((JSONObject) current).get(key);
            } else if (current instanceof JSONArray) {
                JSONArray array = (JSONArray) current;
                try {
                    int index = Integer.parseInt(key);
                    // Negative, out-of-range and non-numeric keys give null instead of throwing.
                    current = index >= 0 && index < array.size() ? array.get(index) : null;
                } catch (NumberFormatException e) {
                    current = null;
                }
            } else {
                // A path that continues past a plain value, such as "${title.x}" when title is a
                // string, gives null.
                current = null;
            }
            // A field stored as null also ends the walk, so it gives the same result as a missing
            // one.
            if (current == null) {
                return null;
            }
        }
        return current;
    }
}
