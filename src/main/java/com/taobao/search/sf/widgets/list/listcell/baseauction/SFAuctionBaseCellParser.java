package com.taobao.search.sf.widgets.list.listcell.baseauction;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * The parser of the goods cells: each cell type reads its item into the bean's auction its own way.
 */
public abstract class SFAuctionBaseCellParser<BEAN extends SFAuctionBaseCellBean> extends CellAdapterParser<BEAN> {

    protected abstract AuctionBaseBean parseOldAuctionBean(JSONObject itemBeanObject, Map<String, SearchDomBean> domBeanMap);

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull BEAN bean, BaseSearchResult ctx) throws Exception {
        bean.auctionBaseBean = parseOldAuctionBean(beanObject, null);
        fillRnAndAbtest(bean.auctionBaseBean, ctx);
    }
}
