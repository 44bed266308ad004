package com.alibaba.mobileim.search.task;

/**
 * What one search task looks for: the keyword typed into the search box.
 */
public class SearchParam {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
