package com.alibaba.mobileim.search;

import com.alibaba.mobileim.search.task.SearchResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search results stored by task mark while the search view is open; cleared when it hides.
 */
public class FTSSearchResultDataMgr {

    private static final FTSSearchResultDataMgr instance = new FTSSearchResultDataMgr();

    private final Map<String, SearchResult> results = new ConcurrentHashMap<String, SearchResult>();

    public static FTSSearchResultDataMgr getInstance() {
        return instance;
    }

    public void saveSearchResult(String taskMark, SearchResult searchResult) {
        results.put(taskMark, searchResult);
    }

    public SearchResult getSearchResult(String taskMark) {
        return results.get(taskMark);
    }

    public void clear() {
        results.clear();
    }
}
