/*
 * Assigns integer event IDs in three ranges: engine lifecycle, build, refresh and cart-query
 * events from 20001, business events from 21001, and tracking events from 23001. Each ID comes
 * from pre-incrementing a counter field during static initialization, so values follow declaration
 * order; the private constructor keeps the class to static IDs only.
 */
package com.alibaba.android.cart.kit.event;

/**
 * Event区间定义
 */
public class EventDefs {

    /**
     * Counter for engine events; the pre-increment makes the first engine ID 20001 rather than
     * 20000, and after the last engine event the counter holds 20022.
     */
    protected static int EVENT_BASE = 20000;

    /**
     * 业务层事件基点
     */
    protected static int EVENT_BIZ_BASE = 21000;

    /**
     * 埋点层事件基点
     */
    protected static int EVENT_USER_TRACK_BASE = EVENT_BASE + 3000;

    /**
     * 引擎事件
     */
    public static final int EVENT_INVALID = ++EVENT_BASE;
    /**
     * Static fields initialize top to bottom, so EVENT_ON_CREATE is 20002 and EVENT_ON_START
     * 20003; inserting a field anywhere in this run shifts every later engine ID by one.
     */
    public static final int EVENT_ON_CREATE = ++EVENT_BASE;
    public static final int EVENT_ON_START = ++EVENT_BASE;
    public static final int EVENT_ON_RESUME = ++EVENT_BASE;
    public static final int EVENT_ON_PAUSE = ++EVENT_BASE;
    public static final int EVENT_ON_STOP = ++EVENT_BASE;
    public static final int EVENT_ON_DESTROY = ++EVENT_BASE;
    public static final int EVENT_ON_ACTIVITY_RESULT = ++EVENT_BASE;

    /**
     * Build events take 20009 to 20012, and the refresh and pull events below take 20013 to 20018.
     */
    public static final int EVENT_ON_BUILD_HEADER = ++EVENT_BASE;
    public static final int EVENT_ON_BUILD_BODY = ++EVENT_BASE;
    public static final int EVENT_ON_BUILD_FOOTER = ++EVENT_BASE;
    public static final int EVENT_ON_BUILD_ACTIONBAR = ++EVENT_BASE;

    public static final int EVENT_ON_REFRESH_HEADER = ++EVENT_BASE;
    public static final int EVENT_ON_REFRESH_BODY = ++EVENT_BASE;
    public static final int EVENT_ON_REFRESH_FOOTER = ++EVENT_BASE;
    public static final int EVENT_ON_REFRESH_ACTIONBAR = ++EVENT_BASE;
    public static final int EVENT_ON_PULL_DOWN_REFRESH = ++EVENT_BASE;
    public static final int EVENT_ON_PULL_UP_REFRESH = ++EVENT_BASE;

    public static final int EVENT_ON_BACK_KEY_PRESSED = ++EVENT_BASE;

    /**
     * Query-cart events close the engine range at 20022, which stays below the business base while
     * there are at most 1000 engine events. Because every ID comes from a runtime increment rather
     * than a literal, none is a compile-time constant, so none can appear as a switch case label.
     */
    public static final int EVENT_ON_QUERYCART_REQUEST_START = ++EVENT_BASE;
    public static final int EVENT_ON_QUERYCART_REQUEST_FINISH_SUCCESS = ++EVENT_BASE;
    public static final int EVENT_ON_QUERYCART_REQUEST_FINISH_ERROR = ++EVENT_BASE;

    /**
     * 埋点层事件
     */
    public static int EVENT_USER_TRACK_NET = ++EVENT_USER_TRACK_BASE;
    /**
     * EVENT_USER_TRACK_BASE was computed from EVENT_BASE while it still held 20000, giving 23000,
     * so these IDs run from 23001 to 23004; the engine increments above do not move it, but
     * declaring that base after the engine events would.
     */
    public static int EVENT_USER_TRACK_PAGE = ++EVENT_USER_TRACK_BASE;
    public static int EVENT_USER_TRACK_PERFORMANCE = ++EVENT_USER_TRACK_BASE;
    public static int EVENT_USER_TRACK_BUNDLE_SELF = ++EVENT_USER_TRACK_BASE;


    /**
     * 业务层事件
     */
    public static final int EVENT_BIZ_ADD_BAG = ++EVENT_BIZ_BASE;
    /**
     * Business IDs run from 21001 for EVENT_BIZ_ADD_BAG to 21030 for
     * EVENT_BIZ_SHOW_DISCOUNT_DETAIL_PANEL, and stay clear of the tracking range while there are
     * at most 2000 of them.
     */
    public static final int EVENT_BIZ_ADD_FAVOURITE = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_CHECK = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_DELETE = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_DELETE_DIRECTLY = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_EDIT_SHOP = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_EDIT_GOODS = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_EDIT_GOODS_FINISH = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_GOTO_SHOP = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SUBMIT = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_GROUP_SUBMIT = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_GROUP_CHARGE = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_EDIT_ALL_GOODS = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_ITEM_OPERATION = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_COUPON = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_SKU = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_UPDATE_SKU = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_UPDATE_QUANTITY = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_CLEAR_INVALID = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_QUANTITY_DIALOG = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_SIMILAR = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_PROMOTION_COUNT_TIPS = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_PROMOTION_CHANGED_TIPS = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_CROSS_SHOP_UNFOLD = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_CROSS_SHOP_PROMOTION_LIST = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_ADD_FAVOURITE_SUCCESS = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_ADD_BAG_SUCCESS = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_CLICK_MANAGE = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_BACK_TO_LIST_TOP = ++EVENT_BIZ_BASE;
    public static final int EVENT_BIZ_SHOW_DISCOUNT_DETAIL_PANEL = ++EVENT_BIZ_BASE;

    /**
     * No instances: the class only holds static event IDs.
     */
    private EventDefs() {

    }
}
