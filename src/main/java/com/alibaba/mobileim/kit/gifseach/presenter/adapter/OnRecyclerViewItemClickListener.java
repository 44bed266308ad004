/*
 * Callback reporting a clicked item's view and its adapter position.
 */
package com.alibaba.mobileim.kit.gifseach.presenter.adapter;

import android.view.View;

/**
 * 表情搜索结果里一项被点击：该项的视图与位置
 */
public interface OnRecyclerViewItemClickListener {
	void onItemClick(View view, int position);
}
