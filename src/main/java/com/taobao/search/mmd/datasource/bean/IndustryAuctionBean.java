/*
 * AuctionBaseBean subtype with no added fields; loading the class only registers one
 * ComponentRegistry id.
 */
package com.taobao.search.mmd.datasource.bean;

import tb.ComponentRegistry;

public class IndustryAuctionBean extends AuctionBaseBean {
    static {
        ComponentRegistry.register(-2009265375);
    }
}
