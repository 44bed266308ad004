/*
 * Empty cell bean type for the 2019 auction cell; it adds nothing to the inherited auction fields.
 */
package com.taobao.search.sf.widgets.list.listcell.auction2019;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class Auction2019CellBean extends SFAuctionBaseCellBean {

}
