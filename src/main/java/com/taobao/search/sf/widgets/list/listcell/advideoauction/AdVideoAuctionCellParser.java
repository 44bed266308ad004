/*
 * Parses "nt_auction_ad_video" list cells into AdVideoAuctionCellBean through the base auction
 * cell parser. Old-style auction JSON is delegated to IndustryAuctionParser, so these cells carry
 * the same auction fields as industry auctions.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.IndustryAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class AdVideoAuctionCellParser extends SFAuctionBaseCellParser<AdVideoAuctionCellBean> {

    /**
     * Type key under which this parser receives cells. It is also returned by getTypeName.
     */
    public static final String TYPE = "nt_auction_ad_video";

    @Override
    protected AdVideoAuctionCellBean createBean() {
        return new AdVideoAuctionCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<AdVideoAuctionCellBean> getBeanClass() {
        return AdVideoAuctionCellBean.class;
    }

    /**
     * The DOM bean map is passed through unchanged to IndustryAuctionParser.parseBean.
     */
    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject jsonObject, Map<String, SearchDomBean> domBeanMap) {
        return IndustryAuctionParser.parseBean(jsonObject, domBeanMap);
    }

}
