/*
 * Parses a similar-shop list cell from JSON under the type name nt_similarShop. onAdaptParse
 * stores SimilarShopParser's result in the wrapper's oldSimilarShopCellBean field, then hands that
 * object and the search result to fillRnAndAbtest.
 */
package com.taobao.search.sf.widgets.list.listcell.similarshop;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.mmd.datasource.parser.SimilarShopParser;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import org.json.JSONObject;

public class SimilarShopCellParser extends CellAdapterParser<SimilarShopCellBean> {
    @Override
    protected SimilarShopCellBean createBean() {
        return new SimilarShopCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_similarShop";
    }

    @NonNull
    @Override
    public Class<SimilarShopCellBean> getBeanClass() {
        return SimilarShopCellBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull SimilarShopCellBean bean, BaseSearchResult ctx) throws Exception {
        // The whole JSON object is given to SimilarShopParser; any exception it throws propagates
        // out of onAdaptParse.
        bean.oldSimilarShopCellBean = SimilarShopParser.parse(beanObject);
        fillRnAndAbtest(bean.oldSimilarShopCellBean, ctx);
    }
}
