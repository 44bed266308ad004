/*
 * Parser for cells of type "nt_auction_2019". It creates empty Auction2019CellBean instances and
 * hands the item JSON to the industry auction parser to build the shared auction data.
 */
package com.taobao.search.sf.widgets.list.listcell.auction2019;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.IndustryAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class Auction2019CellParser extends SFAuctionBaseCellParser<Auction2019CellBean> {

    /**
     * Type key that getTypeName reports, so cells carrying this type string are routed to this
     * parser.
     */
    public static final String TYPE = "nt_auction_2019";

    @Override
    protected Auction2019CellBean createBean() {
        return new Auction2019CellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<Auction2019CellBean> getBeanClass() {
        return Auction2019CellBean.class;
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject eachObject, Map<String, SearchDomBean> biz) {
        // Delegates to the industry parser, so this cell reads its item JSON and the biz DOM map
        // the same way industry auction cells do.
        return IndustryAuctionParser.parseBean(eachObject, biz);
    }
}
