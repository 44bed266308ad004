/*
 * Ties the "nt_inshop_auction_radius" cell type to InshopAuction2020CellBean. The base parser's
 * onAdaptParse calls parseOldAuctionBean, which here hands the item JSON to
 * InshopAuctionRadiusParser.parseBean. The result is stored in the bean's auctionBaseBean.
 */
package com.taobao.search.sf.widgets.list.listcell.inshopauction2020;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.InshopAuctionRadiusParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Parses the in-shop goods rows (nt_inshop_auction_radius) into InshopAuction2020CellBean; the
 * goods fields are read as the in-shop search's rounded rows are (InshopAuctionRadiusParser).
 */
public class InshopAuction2020CellParser extends SFAuctionBaseCellParser<InshopAuction2020CellBean> {

    /**
     * Returned by getTypeName; it has to stay paired with the bean class that getBeanClass
     * reports.
     */
    public static final String TYPE = "nt_inshop_auction_radius";

    @Override
    protected InshopAuction2020CellBean createBean() {
        return new InshopAuction2020CellBean();
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject itemBeanObject, Map<String, SearchDomBean> domBeanMap) {
        // domBeanMap is passed on as given; onAdaptParse in the base parser calls this with null.
        return InshopAuctionRadiusParser.parseBean(itemBeanObject, domBeanMap);
    }

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<InshopAuction2020CellBean> getBeanClass() {
        return InshopAuction2020CellBean.class;
    }
}
