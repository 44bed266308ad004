/*
 * Turns each entry of a response's "dynCellHeader" array into a standard bean through
 * WeexStandardParser and keeps them in array order.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.weex.data.WeexStandardBean;
import com.taobao.search.weex.data.WeexStandardParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeexHeaderParser {

    public static List<WeexStandardBean> parseBean(JSONObject resultObject) {

        List<WeexStandardBean> dynamicCardBeanList = null;

        if (resultObject != null) {
            JSONArray dynamicCellArray = resultObject.optJSONArray("dynCellHeader");
            // A missing or empty array gives null, not an empty list. A non-empty array whose
            // entries all parse to null gives an empty list.
            if (dynamicCellArray != null && dynamicCellArray.length() != 0) {
                dynamicCardBeanList = new ArrayList<>();
                for (int i = 0; i < dynamicCellArray.length(); i++) {
                    JSONObject data = dynamicCellArray.optJSONObject(i);

                    WeexStandardBean bean = WeexStandardParser.parse(data);
                    if (bean != null) {
                        dynamicCardBeanList.add(bean);
                    }
                }
            }
        }

        return dynamicCardBeanList;
    }
}
