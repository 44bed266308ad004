/*
 * Returns the bean WeexStandardParser builds from a response's "srpFooter" object, or null when
 * the response or that object is missing.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.weex.data.WeexStandardBean;
import com.taobao.search.weex.data.WeexStandardParser;

import org.json.JSONObject;

public class WeexFooterParser {

    public static WeexStandardBean parseBean(JSONObject resultObject) {

        WeexStandardBean bean = null;
        if (resultObject != null) {
            JSONObject footer = resultObject.optJSONObject("srpFooter");
            if (footer != null) {
                bean = WeexStandardParser.parse(footer);
            }
        }
        return bean;
    }
}
