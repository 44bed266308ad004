/*
 * Holds the integer ids under which home-page events are registered and posted on
 * HomePageEventCenter. The values lie between 50001 and 50031, and each must stay distinct because
 * subscribers are registered per id.
 */
package com.taobao.homepage.event;

/**
 * event center's EventId
 *
 */
public class HomePageEventIDs {
    /**
     * event id
     */
    public final static int EVENT_DATA_SOURCE_REFRESHED = 50001;
    /**
     * Subscribers for the pull-down, loft, loft-back and pull-up ids are added only in
     * HomePageSubscribeRunner.registerOnIdle, not in register.
     */
    public final static int EVENT_PULL_DOWN = 50002;

    public final static int EVENT_PULL_DOWN_LOFT = 50003;
    public final static int EVENT_PULL_DOWN_LOFT_BACK = 50004;

    public final static int EVENT_PULL_UP = 50005;
    public final static int EVENT_PROCESS_SETTINGS_CONFIG = 50006;
    public final static int EVENT_REMIND_REFRESH = 50007;
    /**
     * ProcessOpeningDataEvent reports this id from getEventId.
     */
    public static final int EVENT_PROCESS_OPENING_DATA = 50008;
    public static final int EVENT_FETCH_SETTING_CONFIG = 50009;
    public static final int EVENT_FETCH_OPENING_CEREMONY = 50010;
    /**
     * Among the ids from here on, the values 50016, 50020 to 50022 and 50024 to 50026 are not
     * defined.
     */
    public static final int EVENT_FETCH_REMIND = 50011;
    // 特征区域刷新
    public static final int EVENT_FEATURE_REFRESH_COMPLETE = 50012;
    // 刷新列表
    public static final int EVENT_FETCH_REFRESH = 50013;

    // 刷新item时触发的事件
    public static final int EVENT_DATA_ITEM_REFRESHED = 50014;
    // 刷新成功事件
    public static final int EVENT_PROCESS_REFRESH_SUCCESS_EVENT = 50015;
    // 版本号view比较
    public static final int EVENT_REFRESH_EDITION_VIEW = 50017;
    // 搜索view
    public static final int EVENT_REFRESH_SEARCH_VIEW = 50018;
    // tips
    public static final int EVENT_REFRESH_TIPS_VIEW = 50019;
    // 触发轮播
    public static final int EVENT_SWITCH_MAIN_BANNER_PAGE = 50023;
    // 数据全量更新
    public static final int EVENT_DATA_SOURCE_UPDATED = 50027;
    // 数据增量更新
    public static final int EVENT_DELTA_DATA_UPDATED = 50028;
    //gateway
    // 业务逻辑executor
    public static final int EVENT_ACTION_PROCESSOR = 50029;
    // 业务模块扩展
    public static final int EVENT_ACTION_EXECUTOR = 50030;
    // UI刷新
    public static final int EVENT_UI_REFRESH = 50031;

}
