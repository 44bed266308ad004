/*
 * Empty marker type for 2019 ad video cells; all of its fields are inherited.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction2019;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class AdVideoAuction2019CellBean extends SFAuctionBaseCellBean {

}
