package com.taobao.weapp.view;

import android.support.v4.view.ViewPager;

/**
 * 
 * Page指示器的定义
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * The indicator is itself an OnPageChangeListener, so it can follow the pager's page events.
     */
    void setViewPager(ViewPager view);

    /**
     * initialPosition sets both the pager and the indicator to that page.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * <p>
     * This <strong>must</strong> be used if you need to set the page before the views are drawn on screen (e.g., default start page).
     * </p>
     * 
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * <p>
     * Set a page change listener which will receive forwarded events.
     * </p>
     * 
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * <p>
     * Notify the indicator that the fragment list has changed.
     * </p>
     */
    void notifyDataSetChanged();
}
