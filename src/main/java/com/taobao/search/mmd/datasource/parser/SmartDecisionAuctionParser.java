package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads a smart decision goods item: a goods item (as IndustryAuctionParser reads it) with its
 * picture ("wbImage"), the key of its picture area's layout ("auctionTemplateKey") and the texts
 * and pictures that the layout names ("smartStyleInfo"); null for no item.
 */
public class SmartDecisionAuctionParser {

    public static AuctionBaseBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        AuctionBaseBean bean = IndustryAuctionParser.parseBean(item, domBeanMap);
        if (bean == null) {
            return null;
        }
        bean.wbImage = item.optString("wbImage");
        bean.auctionTemplateKey = item.optString("auctionTemplateKey");
        JSONObject styleInfo = item.optJSONObject("smartStyleInfo");
        if (styleInfo != null) {
            for (Iterator<String> keys = styleInfo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bean.smartStyleInfo.put(key, styleInfo.optString(key));
            }
        }
        return bean;
    }
}
