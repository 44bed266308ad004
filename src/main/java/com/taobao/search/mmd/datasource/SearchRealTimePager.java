package com.taobao.search.mmd.datasource;

/**
 * The real-time refresh's pager: the next page starts after the last cell the user saw (set
 * through setCurrentIndex), not after all that was loaded.
 */
public class SearchRealTimePager extends SearchNormalPager {
    private int mNextStartIndex;

    @Override
    public void init() {
        super.init();
        mNextStartIndex = 0;
    }

    @Override
    public void increasePage() {
        super.increasePage();
        mNextStartIndex += getPageSize();
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        mNextStartIndex = currentIndex + 1;
    }

    @Override
    public int getNextStartIndex() {
        return mNextStartIndex;
    }
}
