/*
 * Base cell bean that pairs an auction item's data with an optional dynamic card.
 */
package com.taobao.search.sf.widgets.list.listcell.baseauction;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.jarvis.bean.DynamicCardBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

/**
 * 商品混排基类Bean
 *
 */
public abstract class SFAuctionBaseCellBean extends BaseCellBean {

    /**
     * The base widget reads this for appear and disappear tracking.
     */
    public AuctionBaseBean auctionBaseBean;
    public DynamicCardBean dynamicCardBean;
}
