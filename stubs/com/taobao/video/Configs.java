// Stand-in for the maker's full screen video SDK (com.taobao.video.Configs): the keys of the page
// values that a host puts into the controller's value space.
package com.taobao.video;

public class Configs {
    public static final String CONTEXT = "context";
    public static final String CONTAINER = "container";
    public static final String PAGE_URL = "pageUrl";
    public static final String ON_CREATE_TO_REQUEST = "onCreateToRequest";
    public static final String COVER_KEY = "coverKey";
    public static final String TRANSFER_ANIMATION_CONFIG = "transferAnimation";
    public static final String TRANSFER_ANIMATION_CONFIG_HEIGHT = "transferAnimationHeight";
    public static final String TRANSFER_ANIMATION_CONFIG_WIDTH = "transferAnimationWidth";
    public static final String IS_FULL_SCREEN_PAGE = "isFullScreenPage";
    public static final String TOP_LAYOUT_HIDE = "topLayoutHide";
    public static final String ONLY_SINGLE_TAB = "onlySingleTab";
}
