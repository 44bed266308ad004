/*
 * Reports an item exposure when an auction-style list cell appears, passing the cell's
 * auctionBaseBean, the datasource and the list index to ExposeTrackUtil.trackItemExpose.
 */
package com.taobao.search.sf.expose;

import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.util.ExposeTrackUtil;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class AuctionExposeImpl extends SimpleExposeImpl<SFAuctionBaseCellBean, CommonBaseDatasource> {

    @Override
    public void onAppear(int index, SFAuctionBaseCellBean bean, CommonBaseDatasource dataSource) {
        // Cells that carry no auctionBaseBean are skipped, so nothing is tracked for them.
        if (bean.auctionBaseBean != null) {
            ExposeTrackUtil.trackItemExpose(bean.auctionBaseBean, dataSource, index);
        }
    }
}
