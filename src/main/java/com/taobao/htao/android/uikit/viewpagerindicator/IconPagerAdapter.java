package com.taobao.htao.android.uikit.viewpagerindicator;

/**
 * Supplies a per-page icon and tab background for tab indicators.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    /**
     * Get the tab background representing the page at {@code index} in the adapter.
     */
    int getTabBackgroundResId(int index);
    
    // From PagerAdapter
    int getCount();
}
