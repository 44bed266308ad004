/*
 * Empty subclass of the base auction cell bean for main search results.
 */
package com.taobao.search.sf.widgets.list.listcell.mainauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class MainAuctionCellBean extends SFAuctionBaseCellBean {
}
