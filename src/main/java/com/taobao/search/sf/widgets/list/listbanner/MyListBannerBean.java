/*
 * Typed bean filled by the list banner parser, with one optional string field.
 */
package com.taobao.search.sf.widgets.list.listbanner;

import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;

public class MyListBannerBean extends BaseTypedBean {
    @Nullable
    public String sortbardatatest;
}
