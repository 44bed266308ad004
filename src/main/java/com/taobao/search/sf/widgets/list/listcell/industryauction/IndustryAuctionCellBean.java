/*
 * Declares an auction cell bean type that adds nothing to its base class.
 */
package com.taobao.search.sf.widgets.list.listcell.industryauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class IndustryAuctionCellBean extends SFAuctionBaseCellBean {

}
