/*
 * A click callback that passes the tapped item view and its adapter position.
 */
package com.alibaba.mobileim.customexpression;

import android.view.View;

/**
 * RecyclerView 的条目点击
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
