package com.taobao.htao.android.common.model.search.history;

/**
 * Removes one keyword, q, from the search history.
 */
public class RemoveSearchHistoryRequest extends SearchHistoryRequest {
    private String q;

    public String getQ() { return q; }
    public void   setQ(String q) { this.q = q; }
}
