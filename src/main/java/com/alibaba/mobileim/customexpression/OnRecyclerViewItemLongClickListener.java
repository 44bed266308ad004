/*
 * A long-press callback that passes the pressed item view and its adapter position.
 */
package com.alibaba.mobileim.customexpression;

import android.view.View;

/**
 * RecyclerView 的条目长按
 */
public interface OnRecyclerViewItemLongClickListener {
    void onItemLongClick(View view, int position);
}
