package com.taobao.search.mmd.datasource.bean;

/** A goods row of the answer's standard form ("auction_new"). */
public class StandardAuctionBean extends AuctionBaseBean {
}
