package com.taobao.homepage.utils;

/**
 * Why the home page's content is asked for: the app's cold or hot start, a pull down, or a switch
 * of the content container.
 */
public enum RequestTypeEnum {
    COLD_START,
    HOT_START,
    PULL_DOWN,
    SWITCH_CONTAINER
}
