package com.taobao.android.jarviswe.config;

/**
 * The config channel from orange config
 */

public interface IOrangeConfig {

    /**
     * Get the blacklist, strategy base
     */
    String getUtdidBlackList();

    String getSdkApiBlackList();

    String getSceneConfig();

    String getResourceByName(String name);

    boolean enableIPV();

    /**
     * Get jarvis init base
     */
    boolean isJarvisInit();

}
