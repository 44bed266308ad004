/*
 * Cell bean for one auction item. TmallAuctionCellParser stores the parsed auction bean here, and
 * TmallAuctionCellWidget reads it to render the cell.
 */
package com.taobao.search.sf.widgets.list.listcell.tmallauction;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.mmd.datasource.bean.TmallAuctionBean;

public class TmallAuctionCellBean extends BaseCellBean {
    public TmallAuctionBean tmallAuctionBean;
}
