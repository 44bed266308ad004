/*
 * Empty subclass of the base auction cell bean, used as the in-shop video cell's data type.
 */
package com.taobao.search.sf.widgets.list.listcell.inshopvideoauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class InshopVideoAuctionCellBean extends SFAuctionBaseCellBean {

}
