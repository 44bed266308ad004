package com.taobao.search.weex.data;

import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;

/** A row of a search list that its Weex template draws, with the page of the answer it came in. */
public class WeexCellBean extends SearchListBaseBean {
    public WeexStandardBean weexStandardBean;
    public int page;
}
