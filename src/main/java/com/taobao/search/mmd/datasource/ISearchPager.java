/*
 * Contract for a search pager that tracks the page, the page size, the start index and the total
 * count.
 */
package com.taobao.search.mmd.datasource;

public interface ISearchPager {
    void init();

    void increasePage();

    void setCurrentIndex(int currentIndex);

    int getPageSize();

    int getCurrentPage();

    int getTotalNum();

    boolean hasNextPage();

    int getNextPageNum();

    int getNextStartIndex();

    void setTotalNum(int totalNum);
}
