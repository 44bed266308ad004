/*
 * Cell bean for a tips row in the search list. It holds the parsed tip that TipsCellParser fills
 * in and TipsCellWidget displays.
 */
package com.taobao.search.sf.widgets.list.listcell.tips;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.mmd.datasource.bean.AuctionListTipBean;

public class TipsCellBean extends BaseCellBean {

    public AuctionListTipBean listTipBean;
}
