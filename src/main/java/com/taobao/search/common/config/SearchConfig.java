package com.taobao.search.common.config;

import com.taobao.orange.OrangeConfig;

/**
 * Search settings that a page reads once when it starts: whether the list's goods play their
 * videos by themselves (the remote config's "autoPlayVideo", on unless it says "false").
 */
public class SearchConfig {
    private static final String GROUP = "search";
    private static final String KEY_AUTO_PLAY_VIDEO = "autoPlayVideo";

    private static volatile boolean sAutoPlayVideoEnabled = true;

    public static void updateAutoPlayVideoConfig() {
        String value = OrangeConfig.getInstance().getConfig(GROUP, KEY_AUTO_PLAY_VIDEO, "true");
        sAutoPlayVideoEnabled = !"false".equals(value);
    }

    public static boolean isAutoPlayVideoEnabled() {
        return sAutoPlayVideoEnabled;
    }
}
