package com.alibaba.mobileim.search.task;

import com.alibaba.mobileim.search.FTSSearchResultDataMgr;

/**
 * Stores a task's search result under its task mark, in the screen's shared result store.
 */
public class SearchResultManager {

    public static void saveSearchResult(String taskMark, SearchResult searchResult) {
        FTSSearchResultDataMgr.getInstance().saveSearchResult(taskMark, searchResult);
    }
}
