package com.taobao.tao.recommend2;

/**
 * The places of the app that show a recommendation feed. Each names the channel sent with the
 * request, the page its clicks and shows are tracked on, and the gateway container that serves
 * it; an after-purchase channel (the order detail) sends its caller's parameters as one JSON
 * string.
 */
public enum RecommendChannelType {
    HOMEPAGE_R4U("bh", "Page_Home", "recommend_main", false, true),
    DEFAULT("default", "Page_Recommend", "recommend_default", false, false),
    FAVORITE("favorite", "Page_Collect", "recommend_favorite", false, false),
    ORDER_DETAIL("orderdetail", "Page_OrderDetail", "recommend_orderdetail", true, false);

    private final String requestStr;
    /** the analytics page the feed's events are sent on */
    public final String pageName;
    /** the gateway container id of this channel's feed */
    public final String awesomeChannel;
    private final boolean afterPurchase;
    private final boolean usingHomepageView;

    RecommendChannelType(String requestStr, String pageName, String awesomeChannel, boolean afterPurchase,
                         boolean usingHomepageView) {
        this.requestStr = requestStr;
        this.pageName = pageName;
        this.awesomeChannel = awesomeChannel;
        this.afterPurchase = afterPurchase;
        this.usingHomepageView = usingHomepageView;
    }

    /** The channel name sent in the request. */
    public String getRequestStr() {
        return requestStr;
    }

    public boolean isAfterPurchase() {
        return afterPurchase;
    }

    /** Whether the feed's cards are the home page's (with its card views) rather than the plain ones. */
    public boolean isUsingHomepageView() {
        return usingHomepageView;
    }
}
