package com.taobao.search.sf.widgets.list.listcell.inshopauction2020;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

/**
 * Adds no fields; it gives the in-shop goods rows (nt_inshop_auction_radius) their own bean class,
 * drawn by the in-shop goods cell (InshopAuctionCellWidget).
 */
public class InshopAuction2020CellBean extends SFAuctionBaseCellBean {

}
