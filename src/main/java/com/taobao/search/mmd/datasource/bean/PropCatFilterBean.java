package com.taobao.search.mmd.datasource.bean;

import java.util.List;

/**
 * A property or category filter unit: its items (one chosen at a time), the rows shown while it is
 * folded, its property id, and the parameter that its related-category entry sets.
 */
public class PropCatFilterBean extends SearchFilterBaseBean {
    public String pid;
    public int expandLineCount;
    public String extParamKey;
    public String extParamValue;
    public List<FilterPropCatItemBean> propCatItemList;
}
