package com.taobao.android.searchbaseframe.context;

/**
 * The parameters a search page was opened with (its link's query and the caller's extras).
 */
public interface ISearchContext {
    /** The parameter's value, or null. */
    String getParam(String key);

    /** The parameter's value, or the fallback when it is not given. */
    String getParam(String key, String fallback);
}
