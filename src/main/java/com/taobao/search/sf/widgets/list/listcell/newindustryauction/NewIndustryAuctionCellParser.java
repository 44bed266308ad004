/*
 * Parses nodes of type nt_auction_newindustry into NewIndustryAuctionCellBean through the base
 * auction cell parser. It supplies the bean class and new instances, and routes the legacy auction
 * bean through IndustryAuctionParser.
 */
package com.taobao.search.sf.widgets.list.listcell.newindustryauction;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.IndustryAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class NewIndustryAuctionCellParser extends SFAuctionBaseCellParser<NewIndustryAuctionCellBean> {
    /**
     * Public so other code can refer to this node type; getTypeName returns it.
     */
    public static final String TYPE = "nt_auction_newindustry";

    @Override
    protected NewIndustryAuctionCellBean createBean() {
        return new NewIndustryAuctionCellBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<NewIndustryAuctionCellBean> getBeanClass() {
        return NewIndustryAuctionCellBean.class;
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject nodeObject, Map<String, SearchDomBean> viewBeans) {
        // The node and its view beans are passed unchanged to IndustryAuctionParser.parseBean, and
        // its result is returned as is.
        return IndustryAuctionParser.parseBean(nodeObject, viewBeans);
    }
}
