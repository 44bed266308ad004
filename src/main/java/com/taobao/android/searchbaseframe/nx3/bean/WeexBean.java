package com.taobao.android.searchbaseframe.nx3.bean;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.util.ListStyle;

import java.util.EnumMap;
import java.util.Map;

/**
 * The data a dynamic (template) piece is rendered with: its type, its template and its model.
 */
public class WeexBean extends BaseTypedBean {
    public TemplateBean template;
    public JSONObject model;
    /** The request id, test bucket and page type of the answer (the template's status). */
    public String rn;
    public String abtest;
    public String pageType;
    /** The height in px that the piece measured in each list style. */
    private final Map<ListStyle, Integer> mCachedHeights = new EnumMap<ListStyle, Integer>(ListStyle.class);

    /** The height measured in the style, or -1 when it has not been measured. */
    public int getCachedHeight(ListStyle style) {
        Integer height = mCachedHeights.get(style);
        return height == null ? -1 : height;
    }

    public void updateCachedHeight(ListStyle style, int height) {
        mCachedHeights.put(style, height);
    }
}
