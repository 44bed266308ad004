package com.taobao.search.mmd.datasource.bean;

/** A goods row of an in-shop search drawn with rounded corners ("inshop_auction_radius"). */
public class InshopAuctionRadiusBean extends AuctionBaseBean {
}
