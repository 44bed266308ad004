package com.taobao.android.searchbaseframe.datasource.result;

/**
 * A search answer as far as its outcome goes.
 */
public interface SearchResult {
    boolean isSuccess();

    boolean isFailed();
}
