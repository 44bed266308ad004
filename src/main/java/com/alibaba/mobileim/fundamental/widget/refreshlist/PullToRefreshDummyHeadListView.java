/*
 * Puts a DummyHeadListView, built from the container's own layout attributes, in the middle of
 * PullToRefreshBase.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.mobileim.fundamental.widget.DummyHeadListView;

/**
 * 可下拉/上拉刷新的 DummyHeadListView
 */
public class PullToRefreshDummyHeadListView extends PullToRefreshBase<DummyHeadListView> {

    public PullToRefreshDummyHeadListView(Context context) {
        super(context);
    }

    public PullToRefreshDummyHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DummyHeadListView createRefreshableView(Context context, AttributeSet attrs) {
        DummyHeadListView listView = new DummyHeadListView(context, attrs);
        // Without its own id the inner list does not share the layout id that the container
        // carries.
        listView.setId(NO_ID);
        return listView;
    }
}
