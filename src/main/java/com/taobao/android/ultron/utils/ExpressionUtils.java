/*
 * Evaluates expressions embedded in a JSON value against a data object, walking nested objects and
 * arrays recursively. Strings are evaluated through ExpressionExt, objects and arrays are
 * rewritten in place, and values of any other type, such as numbers or booleans, yield null.
 */
package com.taobao.android.ultron.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.expr.ExpressionExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressionUtils {

    public static Object parseExpressionObj(JSONObject data, Object object) {
        Object result = null;
        if (object != null) {
            if (object instanceof String) {
                String expressionStr = (String) object;
                result = ExpressionExt.evaluate(data, expressionStr);
            } else if (object instanceof JSONObject) {
                JSONObject fieldJson = (JSONObject) object;
                result = fieldJson;
                // Each entry is replaced with its evaluated value, so a field whose value
                // evaluates to null is kept with a null value.
                for (Map.Entry<String, Object> entry : fieldJson.entrySet()) {
                    Object ot = entry.getValue();
                    entry.setValue(parseExpressionObj(data, ot));
                }
            } else if (object instanceof JSONArray) {
                JSONArray array = (JSONArray) object;
                // Results are collected first and copied back after the loop, because changing the
                // array while iterating over it would throw ConcurrentModificationException;
                // elements that evaluate to null are dropped.
                List<Object> arrayList = new ArrayList<>();
                for (Object obj : array) {
                    Object temp = parseExpressionObj(data, obj);
                    if(temp != null){
                        arrayList.add(temp);
                    }

                }
                array.clear();
                array.addAll(arrayList);
                result = array;
            }
        }
        return result;
    }
}
