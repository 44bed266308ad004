/*
 * Cell bean carrying one ShopStreetBean, filled by ShopStreetCellParser and read by
 * ShopStreetCellWidget when it binds.
 */
package com.taobao.search.sf.widgets.list.listcell.shopstreet;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.mmd.datasource.bean.ShopStreetBean;

/**
 * 掌柜街模块
 */
public class ShopStreetCellBean extends BaseCellBean {
    public ShopStreetBean shopStreetBean;
}
