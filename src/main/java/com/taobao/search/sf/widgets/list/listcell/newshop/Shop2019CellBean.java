/*
 * Cell bean for one shop entry in the list: shopNewBean holds the parsed shop record, and the
 * widget renders it.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;

public class Shop2019CellBean extends BaseCellBean {

    /**
     * bean元素
     */
    public ShopNewBean shopNewBean;
}
