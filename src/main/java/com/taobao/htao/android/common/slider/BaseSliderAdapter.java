package com.taobao.htao.android.common.slider;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a BaseSliderView. With more than one item it counts Integer.MAX_VALUE pages, so the
 * slider can go on in both directions; subclasses map a position onto the items with
 * position % mDataSource.size(). Views of pages that are gone are kept (weakly) in mCachedItems
 * for reuse.
 */
public abstract class BaseSliderAdapter extends PagerAdapter {

    protected List<? extends Object> mDataSource = new ArrayList<>();

    protected final List<WeakReference<Object>> mCachedItems = new ArrayList<>();

    public void setDataSource(List<? extends Object> dataSource) {
        mDataSource = dataSource != null ? dataSource : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = mDataSource.size();
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mCachedItems.add(new WeakReference<>(object));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
