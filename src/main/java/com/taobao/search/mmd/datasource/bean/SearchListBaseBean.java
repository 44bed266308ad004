package com.taobao.search.mmd.datasource.bean;

/**
 * A row of a search list, with the request id (rn) and test bucket of the answer it came in, and
 * whether its exposure was tracked.
 */
public class SearchListBaseBean {
    public String rn;
    public String abtest;
    public boolean itemExposeTracked;
}
