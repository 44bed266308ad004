package com.taobao.homepage.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.tao.recommend2.RecommendChannelType;

/**
 * Helpers of the home page's data.
 */
public class HomePageUtility {

    /** A flag of the page's data or settings: "true" (any case) or "1". */
    public static boolean toBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** Whether a card takes the whole row: it names a template whose columnType is not "half". */
    public static boolean isFullSpan(JSONObject template) {
        return template != null && !TextUtils.equals(template.getString("columnType"), "half");
    }

    /** The gateway page that serves the home page's content. */
    public static String getGatewayPageByHomeCID() {
        return GatewayContainerType.HOME_MAIN.page;
    }

    /** The gateway container of the home page's content. */
    public static String getGatewayCIDByHomeCID() {
        return GatewayContainerType.HOME_MAIN.containerId;
    }

    /** The recommendation channel of a home container's feed: the home page's own. */
    public static RecommendChannelType getChannelType(String containerId) {
        return RecommendChannelType.HOMEPAGE_R4U;
    }
}
