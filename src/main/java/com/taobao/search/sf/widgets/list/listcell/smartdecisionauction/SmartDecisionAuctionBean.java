/*
 * Distinct bean type for smart-decision cells; it adds no fields to the base cell bean.
 */
package com.taobao.search.sf.widgets.list.listcell.smartdecisionauction;

import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class SmartDecisionAuctionBean extends SFAuctionBaseCellBean {
}
