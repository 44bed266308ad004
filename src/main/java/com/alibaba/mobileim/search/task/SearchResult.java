package com.alibaba.mobileim.search.task;

import com.alibaba.mobileim.search.SearchResultData;

import java.util.List;

/**
 * The rows one search task found, with the param it searched for.
 */
public class SearchResult {

    private List<SearchResultData> result;
    private SearchParam searchParam;

    public List<SearchResultData> getResult() {
        return result;
    }

    public void setResult(List<SearchResultData> result) {
        this.result = result;
    }

    public SearchParam getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(SearchParam searchParam) {
        this.searchParam = searchParam;
    }
}
