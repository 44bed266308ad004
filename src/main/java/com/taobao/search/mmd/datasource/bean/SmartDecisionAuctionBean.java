package com.taobao.search.mmd.datasource.bean;

/**
 * The goods of a smart decision row, drawn as a standard goods row in the rates layer.
 */
public class SmartDecisionAuctionBean extends AuctionBaseBean {
}
