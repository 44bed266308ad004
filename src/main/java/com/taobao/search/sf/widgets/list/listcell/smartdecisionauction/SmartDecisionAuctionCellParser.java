/*
 * Adapts the base auction cell parser to smart-decision cells by overriding its hooks. It supplies
 * the type name, a fresh empty bean and the bean class. Parsing of each auction JSON object,
 * together with the DOM bean map, is delegated to SmartDecisionAuctionParser, and the auction bean
 * it returns is handed back to the base parser.
 */
package com.taobao.search.sf.widgets.list.listcell.smartdecisionauction;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.SmartDecisionAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class SmartDecisionAuctionCellParser extends SFAuctionBaseCellParser<SmartDecisionAuctionBean> {

    /**
     * Type key returned by getTypeName for this cell.
     */
    public static final String TYPE = "nt_smart_decision_auction";


    @Override
    protected SmartDecisionAuctionBean createBean() {
        return new SmartDecisionAuctionBean();
    }

    @Override
    @NonNull
    public String getTypeName() {
        return TYPE;
    }

    @Override
    @NonNull
    public Class<SmartDecisionAuctionBean> getBeanClass() {
        return SmartDecisionAuctionBean.class;
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject auctionObject, Map<String, SearchDomBean> domBeanMap) {
        // Auction fields come from the shared smart-decision parser rather than the default base
        // parsing.
        return SmartDecisionAuctionParser.parseBean(auctionObject, domBeanMap);
    }
}
