package com.taobao.android.home.component.event;

/**
 * The ad businesses of the home page's places, by the id the ad SDK knows them by.
 */
public enum AdBiz {
    /** the display ads (zuanzhan) of the top banner */
    ZUANZHAN("zuanzhan");

    private final String value;

    AdBiz(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
