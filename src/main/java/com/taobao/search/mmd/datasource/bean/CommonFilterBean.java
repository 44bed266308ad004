package com.taobao.search.mmd.datasource.bean;

import java.util.List;

/** A filter unit of tags for one parameter: one value at a time (single mode) or several. */
public class CommonFilterBean extends SearchFilterBaseBean {
    public boolean isSingleMode;
    public List<FilterCommonTagBean> filterTagList;
}
