package com.alibaba.mobileim.search.task.ui;

import com.alibaba.mobileim.search.SearchResultData;

/**
 * The row a search task adds under its results to search the typed text online: its title goes
 * before the text, and a tap on the row is handed here.
 */
public interface OnlineViewItemInflater {

    String getTitle();

    void onItemClick(SearchResultData resultData);
}
