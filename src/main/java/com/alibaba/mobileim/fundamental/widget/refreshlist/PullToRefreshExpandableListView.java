/*
 * Puts a WXExpandableListView, built from the container's layout attributes, in the middle of
 * PullToRefreshBase.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉/上拉刷新的 WXExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<WXExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WXExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        WXExpandableListView listView = new WXExpandableListView(context, attrs);
        // The layout id stays on the container alone, not on the inner list.
        listView.setId(NO_ID);
        return listView;
    }
}
