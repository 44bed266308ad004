package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

import java.util.Map;

import org.json.JSONObject;

/** Parts of a goods item that several item parsers share. */
public class AuctionParser {

    /** A plain goods row ("auction"): its common fields and a promotion's progress; null for no item. */
    public static AuctionBaseBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        AuctionBaseBean bean = IndustryAuctionParser.parseBean(item, domBeanMap);
        if (bean != null) {
            parsePromotionProgress(item, bean);
        }
        return bean;
    }

    /**
     * A promotion's progress ("promotionProgress": its "progress", 0 to 100, and its "text"), shown
     * in place of the sales; an item without one keeps its sales.
     */
    public static void parsePromotionProgress(JSONObject item, AuctionBaseBean bean) {
        JSONObject progress = item.optJSONObject("promotionProgress");
        if (progress != null) {
            bean.promotionProgress = true;
            bean.promotionProgressNum = Math.max(0, Math.min(100, progress.optInt("progress")));
            bean.promotionProgressText = progress.optString("text");
        }
    }
}
