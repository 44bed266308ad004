package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a goods row of the video timeline (the dark video cells): the common goods fields with its
 * video, its video icons and its decision tips ("videoTips"); null for no item.
 */
public class MainDarkVideoAuctionParser {

    public static AuctionBaseBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        if (item == null) {
            return null;
        }
        AuctionBaseBean bean = IndustryAuctionParser.parseInto(new AuctionBaseBean(), item);
        DynamicIconParser.parseAndFillIconList(item, bean.titleIconList, bean.listIconArray,
                bean.waterfallIconArray, bean.videoIconList, domBeanMap);
        JSONArray tips = item.optJSONArray("videoTips");
        for (int i = 0; tips != null && i < tips.length(); i++) {
            String tip = tips.optString(i);
            if (!tip.isEmpty()) {
                bean.videoTips.add(tip);
            }
        }
        return bean;
    }
}
