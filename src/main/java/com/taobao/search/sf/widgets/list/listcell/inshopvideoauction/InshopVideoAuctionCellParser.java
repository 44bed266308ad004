/*
 * Parser for list cells of type "nt_inshop_video_auction". It builds the cell's bean from a result
 * JSON object, and the base parser class drives the work. createBean supplies an empty
 * InshopVideoAuctionCellBean. parseOldAuctionBean turns the JSON and DOM bean map into the auction
 * data through InshopVideoAuctionParser. The type name and bean class tie the parsed cells to
 * InshopVideoAuctionCellBean.
 */
package com.taobao.search.sf.widgets.list.listcell.inshopvideoauction;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.InshopVideoAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class InshopVideoAuctionCellParser extends SFAuctionBaseCellParser<InshopVideoAuctionCellBean> {
    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject auctionObject, Map<String, SearchDomBean> domBeanMap) {
        return InshopVideoAuctionParser.parseBean(auctionObject, domBeanMap);
    }

    @Override
    protected InshopVideoAuctionCellBean createBean() {
        return new InshopVideoAuctionCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_inshop_video_auction";
    }

    @NonNull
    @Override
    public Class<InshopVideoAuctionCellBean> getBeanClass() {
        return InshopVideoAuctionCellBean.class;
    }
}
