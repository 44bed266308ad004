package com.taobao.search.weex.data;

import org.json.JSONObject;

/** Reads a list row that a Weex template draws (its "tItemType" and "model"); null without a template type. */
public class WeexCellParser {

    public static WeexCellBean parseBean(JSONObject item, int page) {
        WeexStandardBean weexStandardBean = WeexStandardParser.parse(item);
        if (weexStandardBean == null) {
            return null;
        }
        WeexCellBean bean = new WeexCellBean();
        bean.weexStandardBean = weexStandardBean;
        bean.page = page;
        return bean;
    }
}
