package com.taobao.search.weex.adapter;

import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.weex.data.WeexStandardBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The list's view types of its Weex rows: one type for each template and list style, numbered
 * from 10001 on (the native rows' types stay below), so that a holder only gets rows of its own
 * template.
 */
public class WeexTypeRegistry {
    public static final int FIRST_TYPE = 10001;

    private final Map<String, Integer> mTypes = new HashMap<>();

    public int getType(WeexStandardBean bean, ListStyle style) {
        String key = (bean == null ? "" : bean.tItemType) + "|" + style;
        Integer type = mTypes.get(key);
        if (type == null) {
            type = FIRST_TYPE + mTypes.size();
            mTypes.put(key, type);
        }
        return type;
    }
}
