/*
 * Parses a shop-street list cell from JSON under the type name nt_shopstreet. onAdaptParse fills
 * the bean it is handed: it delegates the whole JSON object to ShopStreetBean.parse, then passes
 * the result and the search result to fillRnAndAbtest.
 */
package com.taobao.search.sf.widgets.list.listcell.shopstreet;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.mmd.datasource.bean.ShopStreetBean;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import org.json.JSONObject;

public class ShopStreetCellParser extends CellAdapterParser<ShopStreetCellBean> {
    @Override
    protected ShopStreetCellBean createBean() {
        return new ShopStreetCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_shopstreet";
    }

    @NonNull
    @Override
    public Class<ShopStreetCellBean> getBeanClass() {
        return ShopStreetCellBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull ShopStreetCellBean bean, BaseSearchResult ctx) throws Exception {
        // Any exception thrown while parsing leaves onAdaptParse unhandled, since the method
        // declares throws Exception.
        bean.shopStreetBean = ShopStreetBean.parse(beanObject);
        fillRnAndAbtest(bean.shopStreetBean, ctx);
    }

}
