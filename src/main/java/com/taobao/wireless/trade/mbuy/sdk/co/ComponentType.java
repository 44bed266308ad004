package com.taobao.wireless.trade.mbuy.sdk.co;

/**
 * The "type" of a component in the order data. Components that the page adds itself (lines,
 * merged items) are SYNTHETIC; components built by a registered ExpandParseRule are EXPAND.
 */
public enum ComponentType {
    BIZ("biz"),
    BRIDGE("bridge"),
    CASCADE("cascade"),
    DATEPICKER("datepicker"),
    INPUT("input"),
    LABEL("label"),
    MULTISELECT("multiselect"),
    SELECT("select"),
    RICHSELECT("richselect"),
    TABLE("table"),
    TIPS("tips"),
    FLOATTIPS("floattips"),
    TOGGLE("toggle"),
    VERIFICATIONCODE("verificationcode"),
    CTSECDELIVERY("ctsecdelivery"),
    CARDDECK("carddeck"),
    EXPAND("expand"),
    SYNTHETIC("synthetic"),
    UNKNOWN("unknown");

    public final String desc;

    ComponentType(String desc) {
        this.desc = desc;
    }

    /** A missing or unknown type gives UNKNOWN. */
    public static ComponentType getComponentTypeByDesc(String desc) {
        for (ComponentType type : values()) {
            if (type.desc.equals(desc)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
