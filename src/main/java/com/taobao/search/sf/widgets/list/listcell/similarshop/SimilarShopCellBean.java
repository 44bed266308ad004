/*
 * Cell bean wrapping the same-named mmd SimilarShopCellBean that SimilarShopCellWidget renders.
 */
package com.taobao.search.sf.widgets.list.listcell.similarshop;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;

public class SimilarShopCellBean extends BaseCellBean {
    public com.taobao.search.mmd.datasource.bean.SimilarShopCellBean oldSimilarShopCellBean;
}
