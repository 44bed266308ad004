/*
 * Maps the JSON "type" strings to constants. fromDesc looks them up in a static map and falls back
 * to UNKNOWN for null or unmatched input. toString gives back the same string.
 */
package com.taobao.htao.android.mytaobao.co;

import java.util.HashMap;
import java.util.Map;

public enum Type {
    UNKNOWN("unknown"),
    LABEL("label"),
    DIVIDER("divider"),
    FORWARDING("forwarding"),
    COLLECTION("collection"),
    ORDER("order"),
    USERINFO("user_info"),
    MGM("mgm");



    private String mDesc;
    Type(String desc) {
        mDesc = desc;
    }

    /**
     * The keys repeat the constructor strings, so a new constant also needs an entry here, or
     * fromDesc returns UNKNOWN for it.
     */
    private static Map<String, Type> sFastMap = new HashMap<>();
    static {
        sFastMap.put("unknown", UNKNOWN);
        sFastMap.put("label", LABEL);
        sFastMap.put("divider", DIVIDER);
        sFastMap.put("collection", COLLECTION);
        sFastMap.put("order", ORDER);
        sFastMap.put("user_info", USERINFO);
        sFastMap.put("forwarding", FORWARDING);
        sFastMap.put("mgm", MGM);
    }

    public static Type fromDesc(String desc) {
        return sFastMap.containsKey(desc)? sFastMap.get(desc) : UNKNOWN;
    }

    @Override
    public String toString() {
        return mDesc;
    }
}
