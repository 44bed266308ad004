package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.InshopAuctionRadiusBean;

import java.util.Map;

import org.json.JSONObject;

/** Reads an in-shop goods row with rounded corners: the common goods fields and a promotion's progress; null for no item. */
public class InshopAuctionRadiusParser {

    public static InshopAuctionRadiusBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        if (item == null) {
            return null;
        }
        InshopAuctionRadiusBean bean = IndustryAuctionParser.parseInto(new InshopAuctionRadiusBean(), item);
        AuctionParser.parsePromotionProgress(item, bean);
        return bean;
    }
}
