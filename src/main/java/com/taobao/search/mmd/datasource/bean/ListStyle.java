package com.taobao.search.mmd.datasource.bean;

/**
 * How the search pages lay out a result list, as the search module names it; the frame's style
 * under another name.
 */
public enum ListStyle {
    LIST,
    WATERFALL;

    public com.taobao.android.searchbaseframe.util.ListStyle toSFStyle() {
        return this == WATERFALL ? com.taobao.android.searchbaseframe.util.ListStyle.WATERFALL
                : com.taobao.android.searchbaseframe.util.ListStyle.LIST;
    }

    /** The style's name in the clicks that are counted: "list" or "wf". */
    public String getValue() {
        return this == WATERFALL ? "wf" : "list";
    }

    public static ListStyle convertFromSFStyle(com.taobao.android.searchbaseframe.util.ListStyle style) {
        return style == com.taobao.android.searchbaseframe.util.ListStyle.WATERFALL ? WATERFALL : LIST;
    }
}
