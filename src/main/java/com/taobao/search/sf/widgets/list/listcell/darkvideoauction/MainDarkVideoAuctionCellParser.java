/*
 * Parses list cells of type "nt_timeline_video_auction" into MainDarkVideoAuctionCellBean. It
 * overrides the base cell parser's hooks: createBean returns a fresh empty bean, getTypeName and
 * getBeanClass identify the cell type and bean class, and parseOldAuctionBean hands the raw JSON
 * and the DOM bean map to MainDarkVideoAuctionParser.parseBean. The bean adds no fields of its own
 * beyond SFAuctionBaseCellBean.
 */
package com.taobao.search.sf.widgets.list.listcell.darkvideoauction;

import android.support.annotation.NonNull;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.MainDarkVideoAuctionParser;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellParser;

import java.util.Map;

import org.json.JSONObject;

public class MainDarkVideoAuctionCellParser
        extends SFAuctionBaseCellParser<MainDarkVideoAuctionCellBean> {

    /**
     * Type name returned by getTypeName for this parser.
     */
    public static final String TYPE = "nt_timeline_video_auction";

    @Override
    protected MainDarkVideoAuctionCellBean createBean() {
        return new MainDarkVideoAuctionCellBean();
    }

    @Override
    public @NonNull String getTypeName() {
        return TYPE;
    }

    @NonNull
    @Override
    public Class<MainDarkVideoAuctionCellBean> getBeanClass() {
        return MainDarkVideoAuctionCellBean.class;
    }

    @Override
    protected AuctionBaseBean parseOldAuctionBean(JSONObject jsonObject,
                                                  Map<String, SearchDomBean> domBeanMap) {
        // Passes both arguments through unchanged and returns the parser's result as is.
        return MainDarkVideoAuctionParser.parseBean(jsonObject, domBeanMap);
    }
}
