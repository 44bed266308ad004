package com.taobao.android.searchbaseframe.nx3.bean;

import java.util.HashMap;
import java.util.Map;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;

/**
 * A list cell that a dynamic template renders.
 */
public class WeexCellBean extends BaseCellBean {
    public WeexBean mWeexBean;
    /** What the cell's template keeps between its renders (the page's "updateStorage" calls). */
    public Map<String, Object> mStorage = new HashMap<String, Object>();
}
