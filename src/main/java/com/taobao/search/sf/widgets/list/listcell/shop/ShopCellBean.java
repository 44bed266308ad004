/*
 * Cell bean holding one parsed ShopBean, filled by ShopCellParser, read by ShopCellWidget.
 */
package com.taobao.search.sf.widgets.list.listcell.shop;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;

public class ShopCellBean extends BaseCellBean {
    public ShopBean shopBean;
}
