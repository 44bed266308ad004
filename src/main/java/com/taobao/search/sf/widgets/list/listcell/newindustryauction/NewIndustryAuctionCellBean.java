/*
 * Gives new-industry auction cells their own bean type over the base auction bean.
 */
package com.taobao.search.sf.widgets.list.listcell.newindustryauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class NewIndustryAuctionCellBean extends SFAuctionBaseCellBean {

    //该类无拓展字段
}
