/*
 * Reports item exposure for TmallAuctionCellBean cells. It sends the tmallAuctionBean, the
 * datasource and the index to the same ExposeTrackUtil.trackItemExpose used for other auction
 * cells.
 */
package com.taobao.search.sf.expose;

import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.util.ExposeTrackUtil;
import com.taobao.search.sf.widgets.list.listcell.tmallauction.TmallAuctionCellBean;

public class TmallAuctionExposeImpl extends SimpleExposeImpl<TmallAuctionCellBean, CommonBaseDatasource> {
    @Override
    public void onAppear(int index, TmallAuctionCellBean bean, CommonBaseDatasource commonBaseDatasource) {
        // Cells that carry no tmallAuctionBean are skipped, so no exposure is recorded for them.
        if (bean.tmallAuctionBean != null) {
            ExposeTrackUtil.trackItemExpose(bean.tmallAuctionBean, commonBaseDatasource, index);
        }
    }
}
