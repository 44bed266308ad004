/*
 * Makes a small set of data items look like an endless pager. With more than one item it reports a
 * huge page count and folds each page position back onto a slot by modulo. Each slot's view is
 * built once through the subclass's createViewAt and cached in a sparse array. Later visits
 * reattach the cached view unless isValidView rejects it. destroyItem only detaches views and
 * keeps them cached, and it never detaches the current page or the slot last instantiated.
 */
package com.taobao.android.home.component.view.viewpager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.taobao.android.home.component.view.viewpager.viewpagerindicator.CycleIconPagerAdapter;

public abstract class CircleViewPagerAdapter extends PagerAdapter implements CycleIconPagerAdapter{

    /**
     * Raw position of the latest instantiateItem call; destroyItem keeps this slot's view
     * attached.
     */
    private int lastInstantiatePosition;
    private SparseArray<View> mViews = new SparseArray<View>(4);


    public final Object instantiateItem(View view, int position) {
        lastInstantiatePosition = position;
        int actualPos = getActualPosition(position);
        View itemView = null;
        ViewPager container = (ViewPager) view;
        itemView = mViews.get(actualPos);
        if (!isValidView(itemView)) {
            int dataPos = 0;
            if (getSize() != 0) {
                // dataPos picks the data item while actualPos keys the cache. With two items there
                // are four slots, so position 5 gives slot 1 and data item 1.
                dataPos = (position % getSize());
            }
            if (itemView != null && itemView.getParent() != null) {
                container.removeView(itemView);
            }
            itemView = createViewAt(dataPos);
            mViews.put(actualPos, itemView);
        }
        if (itemView != null) {
            // A cached view may still sit in the pager, so it is removed first to avoid adding a
            // child that already has a parent.
            if (itemView.getParent() != null) {
                container.removeView(itemView);
            }
            container.addView(itemView);
            updateItem(actualPos);
        }
        return itemView;
    }

    protected void updateItem(int position) {

    }

    public View getView(int position) {
        return mViews.get(position);
    }
    protected abstract boolean isValidView(View view);
    protected abstract int getSize();
    protected abstract View createViewAt(int position);

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        int actualPos = getActualPosition(position);

        int currentItem = getActualPosition(pager.getCurrentItem());
        int lastInstant = getActualPosition(lastInstantiatePosition);
        if (actualPos != currentItem && actualPos != lastInstant) {
            View view = mViews.get(actualPos);
            if (view != null && view.getParent() != null) {
                ViewPager vp = (ViewPager) container;
                vp.removeView(view);
            }
        }
    }

    private int getActualPosition(int position) {
        int actualCount = getCircleSize();
        if (actualCount == 0) {
            return 0;
        }
        return position % actualCount;
    }

    @Override
    public final int getCount() {
        int totalCount = getCircleSize();
        if (totalCount > 1) {
            // Any circle size above one yields 13,860,000 virtual pages, each mapped back to a
            // slot by getActualPosition.
            return 1386 * 10000;
        }
        return getCircleSize();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every
        // page.
        return POSITION_NONE;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getInstanceCount() {
        return getSize();
    }

    public int getActualCount() {
        return getCircleSize();
    }

    private int getCircleSize() {
        // Two items are doubled to four slots. The pages either side of the current one are two
        // positions apart, so they land on different cached views instead of the same one.
        return getSize() <= 1 ? getSize() : (getSize() == 2 ? (getSize() << 1) : getSize());
    }

    public SparseArray<View> getViews() {
        return mViews;
    }
}
