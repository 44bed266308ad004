package com.taobao.search.mmd.datasource.bean;

/**
 * A tab of the search pages, as the search answer's "tabs" give it: the frame's tab with the
 * condition and test bucket it shows under.
 */
public class TabBean extends com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean {
    public String condition;
    public String abTest;
}
