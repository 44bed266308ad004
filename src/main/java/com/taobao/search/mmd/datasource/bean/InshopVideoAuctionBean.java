package com.taobao.search.mmd.datasource.bean;

/** A goods row of an in-shop search that shows the item's video ("inshop_video_auction"). */
public class InshopVideoAuctionBean extends AuctionBaseBean {
}
