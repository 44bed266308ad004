package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.StandardAuctionBean;

import java.util.Map;

import org.json.JSONObject;

/** Reads a standard goods row ("auction_new"): the common goods fields and a promotion's progress; null for no item. */
public class StandardAuctionParser {

    public static StandardAuctionBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        if (item == null) {
            return null;
        }
        StandardAuctionBean bean = IndustryAuctionParser.parseInto(new StandardAuctionBean(), item);
        AuctionParser.parsePromotionProgress(item, bean);
        return bean;
    }
}
