package com.taobao.android.searchbaseframe.nx3.bean;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;

/**
 * A list cell that a dynamic template renders.
 */
public class WeexCellBean extends BaseCellBean {
    public WeexBean mWeexBean;
}
