package com.taobao.search.mmd.datasource.bean;

/**
 * A tip line shown among the result cells.
 */
public class AuctionListTipBean extends SearchListBaseBean {
    public String title;
}
