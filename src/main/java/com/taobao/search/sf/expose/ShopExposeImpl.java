/*
 * Tracks shop-tag exposure for shop list cells. The branch is chosen by the bean's concrete class,
 * and the cell's page number, page position and shop data are passed to
 * ExposeTrackUtil.trackShopTagExpose.
 */
package com.taobao.search.sf.expose;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.util.ExposeTrackUtil;
import com.taobao.search.sf.widgets.list.listcell.newshop.Shop2019CellBean;
import com.taobao.search.sf.widgets.list.listcell.newshop.ShopNewCellBean;

public class ShopExposeImpl extends SimpleExposeImpl<BaseCellBean, CommonBaseDatasource> {

    @Override
    public void onAppear(int index, BaseCellBean bean, CommonBaseDatasource dataSource) {
        // A null bean, or any other BaseCellBean subclass, fails both instanceof tests and is
        // ignored without tracking.
        if (bean instanceof ShopNewCellBean) {
            onNewShopTagExpose((ShopNewCellBean) bean, dataSource);
        } else if (bean instanceof Shop2019CellBean) {
            onShop2019TagExpose((Shop2019CellBean) bean, dataSource);
        }
    }

    private void onNewShopTagExpose(ShopNewCellBean cellBean, CommonBaseDatasource dataSource) {
        // Both helpers read the same pageNo, pagePos and shopNewBean fields, and they skip cells
        // whose shopNewBean is missing.
        if (cellBean.shopNewBean != null) {
            ExposeTrackUtil.trackShopTagExpose(cellBean.pageNo, cellBean.pagePos, cellBean.shopNewBean, dataSource);
        }
    }

    private void onShop2019TagExpose(Shop2019CellBean cellBean, CommonBaseDatasource dataSource) {
        if (cellBean.shopNewBean != null) {
            ExposeTrackUtil.trackShopTagExpose(cellBean.pageNo, cellBean.pagePos, cellBean.shopNewBean, dataSource);
        }
    }
}
