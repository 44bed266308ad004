/*
 * Turns a JSON cell whose type is "nt_tips" into a TipsCellBean. The framework reads the type name
 * and bean class from this parser, asks it for a fresh bean, and then calls onAdaptParse to fill
 * that bean from the JSON object.
 */
package com.taobao.search.sf.widgets.list.listcell.tips;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.mmd.datasource.parser.AuctionListTipParser;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import org.json.JSONObject;

public class TipsCellParser extends CellAdapterParser<TipsCellBean> {

    @Override
    protected TipsCellBean createBean() {
        return new TipsCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_tips";
    }

    @NonNull
    @Override
    public Class<TipsCellBean> getBeanClass() {
        return TipsCellBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull TipsCellBean bean, BaseSearchResult ctx) throws Exception {
        // The tip bean is parsed first, because fillRnAndAbtest then adds data from the search
        // result context to that same object.
        bean.listTipBean = AuctionListTipParser.parseBean(beanObject);
        fillRnAndAbtest(bean.listTipBean, ctx);
    }
}
