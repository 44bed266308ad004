package com.taobao.wireless.trade.mbuy.sdk.co.basic;

/** What a tips component's resource is: a url to load, html, or an image url. */
public enum TipsType {
    URL("url"),
    HTML("html"),
    IMG("img");

    public final String desc;

    TipsType(String desc) {
        this.desc = desc;
    }

    /** Null for an unknown or missing type. */
    public static TipsType getTipsTypeByDesc(String desc) {
        for (TipsType type : values()) {
            if (type.desc.equals(desc)) {
                return type;
            }
        }
        return null;
    }
}
