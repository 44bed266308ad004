/*
 * A plain ListView whose three constructors pass straight to ListView; the screens that use it add
 * their own header rows.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 群成员选择等页面的列表，头部由页面自己加（搜索框等）
 */
public class DummyHeadListView extends ListView {

    public DummyHeadListView(Context context) {
        super(context);
    }

    /**
     * Used when the list is inflated from XML.
     */
    public DummyHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DummyHeadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
