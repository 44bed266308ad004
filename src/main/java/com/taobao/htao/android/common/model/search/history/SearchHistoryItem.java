package com.taobao.htao.android.common.model.search.history;

/**
 * One keyword of the user's search history.
 */
public class SearchHistoryItem {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
