/*
 * Keeps removed page views in a list and reuses them. destroyItem detaches a page and stores it,
 * and instantiateItem passes the most recently stored view to getView as convertView, or null when
 * none is stored.
 */
package com.ali.user.mobile.ui.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that hands a view removed from the pager back to getView as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final List<View> mRecycled = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are taken from the end of the list, so the last destroyed view is the first
        // reused; getView must handle a null convertView.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The stored view keeps whatever content it last showed, so getView must rebind every
        // field of it.
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE makes notifyDataSetChanged rebuild every page, which sends the
        // old views through destroyItem into the recycle list.
        return POSITION_NONE;
    }
}
