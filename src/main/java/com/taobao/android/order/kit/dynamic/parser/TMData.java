/*
 * The parser method resolves a data path against the current and original data. The static
 * TMDataParser rewrites an array selector such as items[id:12] into items[1] by finding the first
 * element of the JSON array under that key whose fields match all listed conditions. Whenever any
 * step fails, the input string is returned unchanged, so callers can always pass its result on to
 * the expression parser.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TMData extends AbsDinamicDataParser {
    public static final String PARSER_TAG = "tmdata";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }

        Object originalData = dinamicParams.getOriginalData();
        Object currentData = dinamicParams.getCurrentData();
        return ParserUtils.variableDataParser(s, currentData, originalData);
    }

    public static String TMDataParser(String s, Object data) {
        // Only fastjson JSONObject data can be searched, and any other data leaves s as is.
        if (TextUtils.isEmpty(s) || data == null || !JSONObject.class.isAssignableFrom(data
                .getClass())) {
            return s;
        }
        JSONObject obj = (JSONObject) data;
        // Group 1 is the array key and group 2 is the bracket content containing a colon. For
        // "items[id:12].title", these are "items" and "id:12".
        String regex = "(\\w+)\\[(.+\\:+(.[^\\]])+)\\]";
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(s);
        if (!m.find()) {
            return s;
        }
        String arrayKey = m.group(1);
        String arrayIndex = m.group(2);
        if (TextUtils.isEmpty(arrayKey) || TextUtils.isEmpty(arrayIndex)) {
            return s;
        }
        arrayKey = arrayKey.trim();
        arrayIndex = arrayIndex.trim();
        JSONArray array = obj.getJSONArray(arrayKey);
        if (array == null) {
            return s;
        }
        // Several conditions may be joined with ';'. Each must be "field:value"; parts without a
        // colon are skipped, and text after a second colon is ignored.
        String[] index = arrayIndex.split(";");
        Map<String, String> objMap = new HashMap<>();
        if (index == null || index.length <= 0) {
            return s;
        }
        for (String str : index) {
            if (str == null) {
                continue;
            }
            str = str.trim();
            String[] indexKeyValue = str.split(":");
            if (indexKeyValue == null || indexKeyValue.length < 2 ||
                    indexKeyValue[0] == null) {
                continue;
            }
            // A repeated field name keeps only its last value.
            objMap.put(indexKeyValue[0].trim(), indexKeyValue[1] != null ? indexKeyValue[1].trim() : null);
        }
        if (objMap.size() <= 0) {
            return s;
        }

        int i = 0;
        for (i = 0; i < array.size(); i++) {
            Object cell = array.get(i);
            if (!(cell instanceof JSONObject)) {
                continue;
            }
            JSONObject cellObj = (JSONObject) cell;
            boolean find = true;
            for (Map.Entry<String, String> entry : objMap.entrySet()) {
                if (entry == null || entry.getValue() == null) {
                    find = false;
                    break;
                }
                // String.equals only matches when the stored field is itself a String equal to the
                // text. A numeric 12 stored in the array does not match "12".
                find &= entry.getValue().equals(cellObj.get(entry.getKey()));
                if (!find) {
                    break;
                }
            }
            if (find) {
                // Pattern.quote makes the selector text literal, and only its first occurrence is
                // replaced. With items [{id:"5"},{id:"12"}], "items[id:12].title" becomes
                // "items[1].title".
                s = s.replaceFirst(Pattern.quote(arrayIndex), String.valueOf(i));
                return s;
            }
        }
        // Non-object elements are skipped, and no matching element leaves s unchanged.
        return s;
    }
}
