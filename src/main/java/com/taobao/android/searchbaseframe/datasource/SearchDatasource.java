package com.taobao.android.searchbaseframe.datasource;

/**
 * A search page's datasource as its pages let go of it: BaseSearchDatasource is the frame's one.
 */
public interface SearchDatasource {

    /** Drops what the datasource holds; its searches end. */
    void destroy();
}
