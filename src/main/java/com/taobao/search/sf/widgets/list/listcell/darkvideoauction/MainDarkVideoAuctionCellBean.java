/*
 * Cell bean type for the dark video auction cell parser.
 */
package com.taobao.search.sf.widgets.list.listcell.darkvideoauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class MainDarkVideoAuctionCellBean extends SFAuctionBaseCellBean {
}
