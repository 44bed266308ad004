/*
 * Pages through a fixed list of prebuilt views, one view per page. Pages are attached on demand
 * and detached when the pager drops them, and every page is reported as changed so that
 * notifyDataSetChanged rebuilds them all.
 */
package com.alibaba.mobileim.kit.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ReplyBar扩展面板的翻页：每页是一个插件GridView
 */
public class ExpandPagerAdapter extends PagerAdapter {

	private final List<? extends View> mViews;

	public ExpandPagerAdapter(List<? extends View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of throwing.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view that already has a parent can't be added again, so adding is skipped when the
		// page is still attached here.
		if (view.getParent() != container) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 插件变化后notifyDataSetChanged时重建所有页 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
