package com.taobao.gateway.env;

import android.text.TextUtils;

/**
 * The gateway's containers: each is one list of sections on a page, and a page's request asks
 * for all of its containers. The recommendation containers are the feeds' channels
 * (RecommendChannelType.awesomeChannel).
 */
public enum GatewayContainerType {
    HOME_MAIN("home_main", "homepage_main"),
    REC_MAIN("home_main", "recommend_main"),
    REC_DEFAULT("recommend_default", "recommend_default"),
    REC_FAVORITE("recommend_favorite", "recommend_favorite"),
    REC_ORDER_DETAIL("recommend_orderdetail", "recommend_orderdetail"),
    REC_ORDER_LIST("recommend_orderlist", "recommend_orderlist");

    /** the page whose request serves the container */
    public final String page;
    public final String containerId;

    GatewayContainerType(String page, String containerId) {
        this.page = page;
        this.containerId = containerId;
    }

    /** The container of that id; REC_DEFAULT for an unknown one. */
    public static GatewayContainerType getContainerType(String containerId) {
        for (GatewayContainerType type : values()) {
            if (TextUtils.equals(type.containerId, containerId)) {
                return type;
            }
        }
        return REC_DEFAULT;
    }
}
