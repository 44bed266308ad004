package com.taobao.search.sf.widgets.list.listcell.advideoauction2019;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.IndustryAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Parses cells of type nt_auction_ad_video_2019 into AdVideoAuctionCellBean from the
 * advideoauction package.
 */
public class AdVideoAuction2019CellParser extends SFAuctionBaseCellParser<AdVideoAuctionCellBean> {
    /**
     * getTypeName returns this key.
     */
    public static final String TYPE = "nt_auction_ad_video_2019";

    /**
     * createBean and getBeanClass must name the same class.
     */
    @Override
    protected AdVideoAuctionCellBean createBean() {
        return new AdVideoAuctionCellBean();
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject itemBeanObject, Map<String, SearchDomBean> renderUnitBean) {
        return IndustryAuctionParser.parseBean(itemBeanObject, renderUnitBean);
    }

    @Override
    @NonNull
    public String getTypeName() {
        return TYPE;
    }

    @Override
    @NonNull
    public Class<AdVideoAuctionCellBean> getBeanClass() {
        return AdVideoAuctionCellBean.class;
    }
}
