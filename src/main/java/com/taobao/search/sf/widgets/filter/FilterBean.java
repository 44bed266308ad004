/*
 * Holds the filter unit beans parsed from a search result.
 */
package com.taobao.search.sf.widgets.filter;

import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;

import java.util.List;

public class FilterBean {
    public List<SearchFilterBaseBean> filterList;
}
