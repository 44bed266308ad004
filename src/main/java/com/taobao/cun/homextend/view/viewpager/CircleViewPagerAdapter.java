package com.taobao.cun.homextend.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that pages round and round through its items: page n shows item n % size. Each item's
 * view is created once and reused; with two items each has two views, since the pager holds three
 * pages at a time.
 */
public abstract class CircleViewPagerAdapter extends PagerAdapter {

    private final SparseArray<View> views = new SparseArray<>();
    /** The page that each view shows now. */
    private final SparseIntArray pageOfView = new SparseIntArray();

    /** The number of items. */
    protected abstract int getSize();

    /** A new view for the item at index. */
    protected abstract View createViewAt(int index);

    protected abstract boolean isValidView(View view);

    /** The number of distinct items the pages go through. */
    public int getInstanceCount() {
        return getSize();
    }

    private int getViewCount() {
        int size = getSize();
        return size == 2 ? 4 : size;
    }

    /** The view in place position (0 to the number of views), or null before it is made. */
    protected View getView(int position) {
        return views.get(position);
    }

    /**
     * Binds the view in place position; makes it first when there is none. Subclasses add the
     * item's content.
     */
    protected void updateItem(int position) {
        if (!isValidView(views.get(position))) {
            views.put(position, createViewAt(position % getSize()));
        }
    }

    @Override
    public int getCount() {
        int size = getSize();
        return size <= 1 ? size : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int place = position % getViewCount();
        updateItem(place);
        View view = views.get(place);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        pageOfView.put(place, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int place = position % getViewCount();
        // a view already taken for another page stays
        if (pageOfView.get(place, -1) == position) {
            container.removeView((View) object);
            pageOfView.delete(place);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
