package com.taobao.tao.recommend3.container;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The home list's staggered grid (two columns, the feed's half-width cards side by side), which
 * knows the list it lays out before it is attached to it.
 */
public class NestedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private RecyclerView recyclerView;

    public NestedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
