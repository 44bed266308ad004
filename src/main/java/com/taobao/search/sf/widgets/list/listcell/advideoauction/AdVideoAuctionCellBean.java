/*
 * Cell bean for ad video auctions, with no fields beyond its base.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class AdVideoAuctionCellBean extends SFAuctionBaseCellBean {

}
