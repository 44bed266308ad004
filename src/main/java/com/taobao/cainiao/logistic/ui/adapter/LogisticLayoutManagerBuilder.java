package com.taobao.cainiao.logistic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The detail page list's layout: cards over the full width, recommendations in spanCount
 * columns; its vertical scroll is turned off while the list panel itself is dragged.
 */
public class LogisticLayoutManagerBuilder extends StaggeredGridLayoutManager {

    private boolean mScrollEnabled = true;

    public LogisticLayoutManagerBuilder(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /** the layout for the list, with gaps between columns left as they fall */
    public LogisticLayoutManagerBuilder build(RecyclerView recyclerView) {
        setGapStrategy(GAP_HANDLING_NONE);
        return this;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
