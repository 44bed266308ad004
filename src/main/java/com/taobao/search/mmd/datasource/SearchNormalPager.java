package com.taobao.search.mmd.datasource;

/** Pages of a fixed size, counted from 1; there is a next page while the pages so far hold fewer than the total. */
public class SearchNormalPager implements ISearchPager {
    public static final int PAGE_SIZE = 20;

    protected int mCurrentPage;
    protected int mTotalNum;

    @Override
    public void init() {
        mCurrentPage = 0;
        mTotalNum = 0;
    }

    @Override
    public void increasePage() {
        mCurrentPage++;
    }

    /** A normal pager follows pages, not cells. */
    @Override
    public void setCurrentIndex(int currentIndex) {
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public int getTotalNum() {
        return mTotalNum;
    }

    @Override
    public boolean hasNextPage() {
        return getNextStartIndex() < mTotalNum;
    }

    @Override
    public int getNextPageNum() {
        return mCurrentPage + 1;
    }

    @Override
    public int getNextStartIndex() {
        return mCurrentPage * getPageSize();
    }

    @Override
    public void setTotalNum(int totalNum) {
        mTotalNum = totalNum;
    }
}
