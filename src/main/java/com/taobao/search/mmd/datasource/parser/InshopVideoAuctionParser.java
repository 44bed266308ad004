package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.InshopVideoAuctionBean;

import java.util.Map;

import org.json.JSONObject;

/** Reads an in-shop goods row with its video: the common goods fields; null for no item. */
public class InshopVideoAuctionParser {

    public static InshopVideoAuctionBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        if (item == null) {
            return null;
        }
        return IndustryAuctionParser.parseInto(new InshopVideoAuctionBean(), item);
    }
}
