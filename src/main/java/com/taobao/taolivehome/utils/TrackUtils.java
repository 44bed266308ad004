/*
 * Holds string constants for tracking: the page name, event names, module names, an SPM value, a
 * monitor argument format and key prefixes for key=value argument strings.
 */
package com.taobao.taolivehome.utils;

/**
 * 埋点控件
 */
public class TrackUtils {
    /**
     * Page name that PointBuryUtils.showPointBury uses for every custom hit.
     */
    public static final String PAGE_TAOLIVE = "Page_TaobaoLive";

    //首页进入入口 Button-Search+成功result
    public static final String SEARCH_ENTRANCE_CLICK = "Search";
    //weex的eagle生命周期 home_weex_eagle_render
    public static final String HOME_WEEX_EAGLE_RENDER = "home_weex_eagle_render";
    //weex的自带生命周期 home_weex_render
    public static final String HOME_WEEX_RENDER = "home_weex_render";
    //拉取tab列表 feList+成功失败result
    public static final String FEEDLIST_TAB_MENU = "feedList_tabmenu";
    //拉取feelist+度数+成功或失败result
    public static final String FEEDLIST_FEED_DEGREE = "feedList_feed_degree";
    //拉取feelist+成功或失败result
    public static final String FEEDLIST_FEED = "feedList_feed";
    public static final String FEEDLIST_FEED_ALL = "feedList_feed_all";
    //切换tab成功 TabSwitch result
    public static final String CLICK_TAB_SWITCH = "TabSwitch";
    //进入视频详情页 FeedsDetail result
    public static final String CLICK_FEED_DETAIL = "FeedsDetail";

    /**
     * These values end in V3, so they never collide with the unsuffixed names below.
     */
    public static final String DYNAMIC_DOWNLOADX = "dynamic_downloadV3";
    public static final String DYNAMIC_CREATEVIEWX = "dynamic_createviewV3";
    public static final String DYNAMIC_BINDDATAX = "dynamic_binddataV3";

    public static final String DYNAMIC_DOWNLOAD = "dynamic_download";
    public static final String DYNAMIC_CREATEVIEW = "dynamic_createview";
    public static final String DYNAMIC_BINDDATA = "dynamic_binddata";

    //点击banner视频
    public static final String CLICK_BANNER_PIC = "BannerActivity";

    public static final String HOME_MODULE = "taoliveFeedList";
    public static final String MODULE_TAOLIVE_DINAMIC = "taoliveDinamic";
    public static final String MODULE_TAOLIVE_DINAMICX = "taoliveDinamicX";

    /**
     * Fixed four-part dotted SPM string.
     */
    public static final String SPM_TAOLIVE_HOMEPAGE = "a2141.8001240.1.1";
    /**
     * Format string for String.format, where %d takes an integer time, e.g. 120 gives
     * time=120;source=java.
     */
    public static final String MONITOR_BUINESS_ARG = "time=%d;source=java";
    public static final String MONITOR_MOUDLE = "taolive";


    /**
     * Each ARG_ prefix ends in '=' so a value can be appended directly, e.g. ARG_TABNAME + "hot"
     * gives tabname=hot, the pair form showPointBury splits on '='.
     */
    public static final String ARG_URL = "url=";
    public static final String ARG_COLUMN = "column=";
    public static final String ARG_LIVE_STATUS = "livestatus=";
    public static final String ARG_FEED_ID = "feed_id=";
    public static final String ARG_ACCOUNT_ID = "account_id=";
    public static final String ARG_TABNAME = "tabname=";
    public static final String ARG_SPM = "spm=";
    public static final String ARG_SCM = "scm=";
    public static final String ARG_TRACKINFO = "trackInfo=";
    public static final String ARG_CHANNEL = "channel=";
    public static final String ARG_ON_LOOK = "onlook=";
    public static final String ARG_WHICH_CHANNEL = "whichchannel=";
    public static final String ARG_TAB_VIP = "viptab=";
    public static final String ARG_MATCH_TYPE = "matchType=";

    /**
     * Unlike the ARG_ prefixes above, this key has no trailing '='.
     */
    public static final String ARG_SPM_CNT = "spm-cnt";

    public static final String TV_LOGO = "TVGO";

}
