/*
 * Asks mtop.wdetail.getItemRates for the first page of an item's rates with a page size of one,
 * keyed by the item id.
 */
package com.taobao.search.rx.network.business.request;

import com.taobao.search.rx.network.mtop.SearchRxMtopRequest;

/**
 * 查询宝贝详情评价
 */
public class ItemRatesRequest extends SearchRxMtopRequest {
    public ItemRatesRequest(String itemId) {
        super("mtop.wdetail.getItemRates", "3.0", "itemRates");
        addDataParam("pageNo", "1");
        addDataParam("pageSize", "1");
        addDataParam("auctionNumId", itemId);
    }
}
