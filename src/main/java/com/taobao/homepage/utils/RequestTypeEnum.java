package com.taobao.homepage.utils;

/**
 * Why the home page's content is asked for: the app's cold or hot start, a pull down, or a switch
 * of the content container; each with the name its monitoring uses (behaviorName) and the one the
 * content request sends as its requestType (requestName).
 */
public enum RequestTypeEnum {
    COLD_START("coldStart", "coldStart"),
    HOT_START("hotStart", "hotStart"),
    PULL_DOWN("pullDown", "pullDown"),
    SWITCH_CONTAINER("switchContainer", "switchContainer");

    public final String behaviorName;
    public final String requestName;

    RequestTypeEnum(String behaviorName, String requestName) {
        this.behaviorName = behaviorName;
        this.requestName = requestName;
    }
}
