package com.taobao.search.mmd.datasource.bean;

/**
 * A Tmall item row of a search list (its parser sets isTmallAuction).
 */
public class TmallAuctionBean extends AuctionBaseBean {
}
