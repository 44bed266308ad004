/*
 * Supplies the type name and bean class for 2019 ad video cells, creates empty beans, and reads
 * each item's auction data with IndustryAuctionParser. Only the type string and bean class set
 * these cells apart from other auction cells.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction2019;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.IndustryAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Parses cells of type nt_auction_ad_video_2019 into AdVideoAuction2019CellBean, so that the cell
 * factory, keyed by bean class, tells them from the ad video rows (nt_auction_ad_video).
 */
public class AdVideoAuction2019CellParser extends SFAuctionBaseCellParser<AdVideoAuction2019CellBean> {
    /**
     * The value a cell's type must match for this parser to handle it.
     */
    public static final String TYPE = "nt_auction_ad_video_2019";

    @Override
    protected AdVideoAuction2019CellBean createBean() {
        return new AdVideoAuction2019CellBean();
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject itemBeanObject, Map<String, SearchDomBean> renderUnitBean) {
        // The item JSON and render units are read in IndustryAuctionParser's format.
        return IndustryAuctionParser.parseBean(itemBeanObject, renderUnitBean);
    }

    @Override
    @NonNull
    public String getTypeName() {
        return TYPE;
    }

    @Override
    @NonNull
    public Class<AdVideoAuction2019CellBean> getBeanClass() {
        return AdVideoAuction2019CellBean.class;
    }
}
