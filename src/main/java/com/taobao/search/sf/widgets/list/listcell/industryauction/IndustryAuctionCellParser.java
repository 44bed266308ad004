/*
 * Supplies the base auction cell parser with its type name, its bean class and a new bean on each
 * createBean call. It hands the item's JSON to IndustryAuctionParser together with the label map.
 */
package com.taobao.search.sf.widgets.list.listcell.industryauction;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.IndustryAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class IndustryAuctionCellParser extends SFAuctionBaseCellParser<IndustryAuctionCellBean> {
    /**
     * Key returned by getTypeName for this cell type.
     */
    public static final String TYPE = "nt_auction_industry";

    @Override
    @NonNull
    public String getTypeName() {
        return TYPE;
    }

    @Override
    @NonNull
    public Class<IndustryAuctionCellBean> getBeanClass() {
        return IndustryAuctionCellBean.class;
    }

    /**
     * Passes the JSON object and label map straight through. Whatever IndustryAuctionParser
     * returns, including null, goes back to the base class unchanged.
     */
    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject infoObj, Map<String, SearchDomBean> tbLabel) {

        return IndustryAuctionParser.parseBean(infoObj, tbLabel);
    }

    @Override
    protected IndustryAuctionCellBean createBean() {
        return new IndustryAuctionCellBean();
    }
}
