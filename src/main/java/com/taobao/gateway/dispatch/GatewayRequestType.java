package com.taobao.gateway.dispatch;

import com.taobao.homepage.utils.RequestTypeEnum;

/**
 * Why a page asks the gateway: the caller's reasons, which go to the network under their request
 * name, and the gateway's own steps (cache loads, a card update, the answer, an internal error).
 * When a request meets a running one on a container, the strategy of the pair decides: 0 both run,
 * 2 the running one is cancelled, any other value the new one leaves that container alone.
 */
public enum GatewayRequestType {
    COLD_START("coldStart", 2, 0),
    HOT_START("hotStart", 2, 0),
    PULL_DOWN("pullDown", 2, 2),
    SWITCH_CONTAINER("switchContainer", 2, 2),
    URL_START("urlStart", 2, 2),
    PAGE_ENTER("pageEnter", 2, 2),
    PAGE_ENTER_REMIND_CLICKED("pageEnterRemindClicked", 2, 2),
    PAGE_BACK("pageBack", 2, 0),
    SECOND_REFRESH("secondRefresh", 1, 1),
    LOCATION_CHANGE("locationChange", 2, 0),
    SCROLL_NEXT_PAGE("scrollNextPage", 1, 1),

    LOAD_CACHE("loadCache", -1, -1),
    FAST_LOAD_CACHE("fastLoadCache", -1, -1),
    DATA_UPDATE("dataUpdate", -1, -1),
    RESPONSE_SUCCESS("responseSuccess", -1, -1),
    RESPONSE_FAILED("responseFailed", -1, -1),
    INTERNAL_ERROR("internalError", -1, -1);

    /** the name the request sends */
    public final String request;
    /** the strategy against a running request of the same type */
    public final int selfConflictStrategy;
    /** the strategy against a running request of another type */
    public final int otherConflictStrategy;

    GatewayRequestType(String request, int selfConflictStrategy, int otherConflictStrategy) {
        this.request = request;
        this.selfConflictStrategy = selfConflictStrategy;
        this.otherConflictStrategy = otherConflictStrategy;
    }

    /** Whether this type goes to the network (the others are the gateway's own steps). */
    public boolean isNetRequest() {
        return selfConflictStrategy >= 0;
    }

    /** The gateway's type for a home page request reason; null for none. */
    public static GatewayRequestType getGatewayRequestType(RequestTypeEnum requestType) {
        return requestType == null ? null : valueOf(requestType.name());
    }
}
