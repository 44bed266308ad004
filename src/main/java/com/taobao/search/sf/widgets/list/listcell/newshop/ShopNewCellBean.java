/*
 * Cell bean holding one parsed shop record in shopNewBean, laid out like Shop2019CellBean.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;

public class ShopNewCellBean extends BaseCellBean {

    /**
     * bean元素
     */
    public ShopNewBean shopNewBean;
}
