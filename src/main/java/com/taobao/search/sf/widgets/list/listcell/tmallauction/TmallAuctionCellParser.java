/*
 * Parses JSON cells of the "nt_tmallAuction" type into auction cell beans for the search list. The
 * framework gets a new bean from createBean and then calls onAdaptParse. That method takes the
 * icon map from the search result when it can, builds the auction bean from the JSON, adds paging
 * fields to its tracking map, and lets fillRnAndAbtest add data from the result context.
 */
package com.taobao.search.sf.widgets.list.listcell.tmallauction;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.parser.TmallAuctionParser;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.parser.CellAdapterParser;

import java.util.Map;

import org.json.JSONObject;

public class TmallAuctionCellParser extends CellAdapterParser<TmallAuctionCellBean> {

    public static final String TYPE = "nt_tmallAuction";

    @Override
    protected TmallAuctionCellBean createBean() {
        return new TmallAuctionCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<TmallAuctionCellBean> getBeanClass() {
        return TmallAuctionCellBean.class;
    }

    @Override
    protected void onAdaptParse(@NonNull JSONObject beanObject, @NonNull TmallAuctionCellBean bean, BaseSearchResult ctx) throws Exception {
        Map<String, SearchDomBean> domBeanMap = null;
        // The icon map only exists on a CommonSearchResult. With any other context, or a null one,
        // the parser receives null.
        if (ctx instanceof CommonSearchResult) {
            domBeanMap = ((CommonSearchResult) ctx).domIcons;
        }
        bean.tmallAuctionBean = TmallAuctionParser.parseBean(beanObject, domBeanMap);
        if (bean.tmallAuctionBean != null) {
            // The bean's page number and its position within the page are stored as strings in the
            // tracking log map. For example, pageNo 2 and pagePos 5 are stored as "2" and "5".
            bean.tmallAuctionBean.utLogMap.put("srp_seq", String.valueOf(bean.pageNo));
            bean.tmallAuctionBean.utLogMap.put("srp_pos", String.valueOf(bean.pagePos));
        }
        fillRnAndAbtest(bean.tmallAuctionBean, ctx);
    }
}
