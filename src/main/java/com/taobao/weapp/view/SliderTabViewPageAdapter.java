/*
 * Supplies a ViewPager with a fixed list of prebuilt page views and with page titles taken from
 * the tab cells. instantiateItem attaches the page view for a position and returns that view as
 * the page key. isViewFromObject then matches views to keys by identity.
 */
package com.taobao.weapp.view;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weapp.data.dataobject.WeAppTabCellDO;

import java.util.ArrayList;

public class SliderTabViewPageAdapter extends PagerAdapter {
	private ArrayList<? extends View> mViews;
	private ArrayList<WeAppTabCellDO> mCells;//页签
	private ViewPager mViewPager = null;

	public SliderTabViewPageAdapter(ArrayList<? extends View> views,
			ArrayList<WeAppTabCellDO> cells) {
		this.mViews = views;
		this.mCells = cells;
	}
	
	public SliderTabViewPageAdapter(ArrayList<? extends View> views,
			ArrayList<WeAppTabCellDO> cells, ViewPager viewPager) {
		this.mViews = views;
		this.mCells = cells;
		this.mViewPager = viewPager;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public CharSequence getPageTitle(int position) {
		 // A null or empty cell list gives an empty title; otherwise the cell at the same position
		 // supplies its title in upper case.
		 if (mCells == null || mCells.size() == 0)
			 return "";
		return mCells.get(position).mTitle.toUpperCase();
	}

	@Override
	public int getCount() {
		// The page count follows the views list, not the cells list.
		return mViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			View pageView = mViews.get(position);
			// A view can have only one parent, so it is first removed from any current parent and
			// then added at index 0.
			if (mViews.get(position).getParent() == null) {
				((ViewPager) container).addView(pageView, 0);
			} else {
				((ViewGroup) mViews.get(position).getParent())
						.removeView(pageView);
				((ViewPager) container).addView(pageView, 0);
			}
		} catch (Exception e) {
		}
		return mViews.get(position);
	}
}
