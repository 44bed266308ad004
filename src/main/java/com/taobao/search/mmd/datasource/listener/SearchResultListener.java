package com.taobao.search.mmd.datasource.listener;

import com.taobao.search.mmd.datasource.result.SearchResult;

/** Told of a search's start, of a new search's result and of a further page's result. */
public interface SearchResultListener {
    void onPreSearch();

    void onSearchResult(SearchResult searchResult);

    void onPageResult(SearchResult searchResult);
}
