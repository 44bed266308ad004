package com.taobao.android.searchbaseframe.datasource.impl.cell;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;

/**
 * One cell of a result list.
 */
public class BaseCellBean extends BaseTypedBean {
    /** The position of the cell in the whole list. */
    public int pagePos;
    /** The page of the answer the cell came in. */
    public int pageNo;
    /** The request id, test bucket and page type of the answer the cell came in. */
    public String rn;
    public String abtest;
    public String pageType;
}
